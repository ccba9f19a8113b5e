/*
 * Stand-in for the resource helper of the outside desktop toolkit (not available): it keeps the
 * CSS variables given to the pages.
 */
package esecurity.desktop;

import java.util.HashMap;
import java.util.Map;

public final class ResUtils {

    private static final Map<String, String> CSS_VARIABLES = new HashMap<>();

    private ResUtils() {
    }

    public static synchronized void setCssVariables(Map<String, String> variables) {
        CSS_VARIABLES.putAll(variables);
    }
}
