/*
 * Stand-in for the cert DB exception of the outside CAPI library (not available).
 */
package it.actalis.ellips.capi.certdb;

import it.actalis.ellips.capi.core.CapiException;

public class CertDBException extends CapiException {

    public CertDBException(String message) {
        super(message);
    }
}
