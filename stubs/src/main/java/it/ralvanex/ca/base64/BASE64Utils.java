/*
 * Stand-in for the maker's it.ralvanex.ca.base64.BASE64Utils: opens a DER or Base64/PEM file as a
 * BER tree.
 */
package it.ralvanex.ca.base64;

public final class BASE64Utils {

    private BASE64Utils() {
    }

    public static SecureOpen openfile(String path) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
