/*
 * Stand-in for the translations service of the outside form library (not available): the texts
 * of a resource bundle in the language set with setLocale (the bundle without suffix when that
 * language has none). A missing key gives the key itself.
 */
package esecurity.crypto.gui.service.i18n;

import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

public final class I18N {

    private static final Map<String, I18N> INSTANCES = new ConcurrentHashMap<>();
    private static volatile Locale locale = Locale.getDefault();

    private final String bundleBase;

    private I18N(String bundleBase) {
        this.bundleBase = bundleBase;
    }

    public static I18N getInstance(String bundleBase) {
        return INSTANCES.computeIfAbsent(bundleBase, I18N::new);
    }

    public static void setLocale(Locale newLocale) {
        locale = newLocale;
    }

    public String get(String key) {
        try {
            return ResourceBundle.getBundle(bundleBase, locale,
                    ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_PROPERTIES)).getString(key);
        } catch (MissingResourceException ex) {
            return key;
        }
    }
}
