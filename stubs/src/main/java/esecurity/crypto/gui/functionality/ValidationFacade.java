/*
 * Stand-in for the validation facade of the outside form library (not available). It is a plain
 * stand-in: it keeps the cert DB loader (the validator would call it on a damaged DB) and loads
 * no validator of its own.
 */
package esecurity.crypto.gui.functionality;

public final class ValidationFacade {

    private static volatile Runnable certDBLoader;

    private ValidationFacade() {
    }

    public static void setCertDBLoader(Runnable loader) {
        certDBLoader = loader;
    }

    public static void loadValidator() {
    }
}
