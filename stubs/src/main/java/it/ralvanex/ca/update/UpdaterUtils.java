/*
 * Stand-in for the maker's it.ralvanex.ca.update.UpdaterUtils: the update server.
 */
package it.ralvanex.ca.update;

import it.ralvanex.ca.utils.ConfigParameter;

public final class UpdaterUtils {

    private UpdaterUtils() {
    }

    public static boolean haveNewVersion(String localDir, String remoteVersion, ConfigParameter config) {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void prepareImage(String localDir, String updateDir, String remoteVersion, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }

    public static void applyUpdate(String localDir, String updateDir, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
    }
}
