/*
 * Stand-in for the theme URL handler factory of the outside form library (not available). It is a
 * plain stand-in: it adds no URL scheme, so every scheme keeps the JDK's handler.
 */
package esecurity.crypto.gui.service.theme;

import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class ThemeURLStreamHandlerFactory implements URLStreamHandlerFactory {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        return null;
    }
}
