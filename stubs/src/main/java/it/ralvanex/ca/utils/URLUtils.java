/*
 * Stand-in for the maker's it.ralvanex.ca.utils.URLUtils: downloads a URL with a plain GET and
 * returns its body, or null when the address cannot be reached or does not answer 200.
 */
package it.ralvanex.ca.utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class URLUtils {

    private URLUtils() {
    }

    public static byte[] downloadUrl(String url, Object unused, ConfigParameter config, String unusedText) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (Exception ex) {
            return null;
        }
    }
}
