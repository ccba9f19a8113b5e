/*
 * Stand-in for the Office status callback of the outside form library (not available).
 */
package esecurity.crypto.gui.utils;

@FunctionalInterface
public interface OfficeToolCallback {

    void saveStatus(OfficeToolWrapper.OtStatus word, OfficeToolWrapper.OtStatus excel, OfficeToolWrapper.OtStatus powerPoint);
}
