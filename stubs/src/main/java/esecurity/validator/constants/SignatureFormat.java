/*
 * Stand-in for the signature formats of the outside validation library (not available; its real
 * name is not known).
 */
package esecurity.validator.constants;

public enum SignatureFormat {
    CADES, PADES, XADES
}
