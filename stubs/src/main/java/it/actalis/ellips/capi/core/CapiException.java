/*
 * Stand-in for the checked exception of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.core;

public class CapiException extends Exception {

    public CapiException(String message) {
        super(message);
    }

    public CapiException(String message, Throwable cause) {
        super(message, cause);
    }
}
