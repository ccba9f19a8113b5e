/*
 * Stand-in for the signing facade of the outside form library (not available): its signature
 * formats.
 */
package esecurity.crypto.gui.functionality;

public final class SignatureFacade {

    public enum SignatureType {
        CADES, PADES, XADES, ASICS;

        public String getName() {
            return name();
        }
    }

    private SignatureFacade() {
    }
}
