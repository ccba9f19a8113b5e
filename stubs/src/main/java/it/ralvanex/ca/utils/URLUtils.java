/*
 * Stand-in for the maker's it.ralvanex.ca.utils.URLUtils: downloads a URL.
 */
package it.ralvanex.ca.utils;

public final class URLUtils {

    private URLUtils() {
    }

    public static byte[] downloadUrl(String url, Object unused, ConfigParameter config, String unusedText) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
