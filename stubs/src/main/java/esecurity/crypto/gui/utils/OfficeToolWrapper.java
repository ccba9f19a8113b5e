/*
 * Stand-in for the Office tool wrapper of the outside form library (not available). It is a plain
 * stand-in: the Office tool (a Windows program) cannot be asked here, so every status is UNKNOWN.
 */
package esecurity.crypto.gui.utils;

public final class OfficeToolWrapper {

    public enum OtStatus {
        NOT_INSTALLED, UNKNOWN, READY
    }

    private OfficeToolWrapper() {
    }

    public static boolean isAppReady() {
        return false;
    }

    public static OtStatus getWord_status() {
        return OtStatus.UNKNOWN;
    }

    public static OtStatus getExcel_status() {
        return OtStatus.UNKNOWN;
    }

    public static OtStatus getPpt_status() {
        return OtStatus.UNKNOWN;
    }
}
