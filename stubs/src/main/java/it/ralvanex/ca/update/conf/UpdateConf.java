/*
 * Stand-in for the maker's it.ralvanex.ca.update.conf.UpdateConf: the static settings of the
 * updater's logging.
 */
package it.ralvanex.ca.update.conf;

public final class UpdateConf {

    private static String updateCallerName;
    private static String logDirPath;
    private static String logNamePrefix;

    private UpdateConf() {
    }

    public static void setUpdateCallerName(String name) {
        updateCallerName = name;
    }

    public static void setLogDirPath(String path) {
        logDirPath = path;
    }

    public static void setLogNamePrefix(String prefix) {
        logNamePrefix = prefix;
    }
}
