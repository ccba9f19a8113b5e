/*
 * Stand-in for the operating-system check of the outside desktop toolkit (not available): the
 * name and version of the running system.
 */
package esecurity.desktop.swt;

public final class OsCheck {

    private OsCheck() {
    }

    public static OSInfo getOperatingSistemInfo() {
        return new OSInfo(System.getProperty("os.name"), System.getProperty("os.version"));
    }

    public static final class OSInfo {

        private final String platformName;
        private final String version;

        OSInfo(String platformName, String version) {
            this.platformName = platformName;
            this.version = version;
        }

        public String getPlatformName() {
            return platformName;
        }

        public String getVersion() {
            return version;
        }
    }
}
