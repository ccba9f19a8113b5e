/*
 * Stand-in for the root updater's settings file of the outside CAPI library (not available): the
 * settings are written as a properties file.
 */
package it.actalis.ellips.capi.tsl.rootupdater.config;

import esecurity.crypto.gui.properties.NetworkConfig;

import it.actalis.ellips.capi.logging.LoggerLevel;
import it.actalis.ellips.capi.tsl.rootupdater.UpdateMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Properties;

public final class RootUpdaterConfigFile {

    private final Properties values = new Properties();

    private RootUpdaterConfigFile() {
    }

    public static RootUpdaterConfigFile createConfigFile() {
        return new RootUpdaterConfigFile();
    }

    public RootUpdaterConfigFile withHomeFolder(String folder) {
        values.setProperty("homeFolder", folder);
        return this;
    }

    public RootUpdaterConfigFile withCertDBFile(String file) {
        values.setProperty("certDBFile", file);
        return this;
    }

    public RootUpdaterConfigFile withCertDBPassword(String password) {
        values.setProperty("certDBPassword", password);
        return this;
    }

    public RootUpdaterConfigFile setNetworkConfig(NetworkConfig config) {
        values.setProperty("proxyAuthenticator", String.valueOf(config.getProxyauthenticator() != null));
        return this;
    }

    public RootUpdaterConfigFile setUpdateMode(UpdateMode mode) {
        values.setProperty("updateMode", mode.name());
        return this;
    }

    public RootUpdaterConfigFile setLoggerFileAppender(File file) {
        values.setProperty("loggerFile", file.getPath());
        return this;
    }

    public RootUpdaterConfigFile setLoggerLevel(LoggerLevel level) {
        values.setProperty("loggerLevel", level.name());
        return this;
    }

    public void save(File file) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            values.store(out, "root updater");
        }
    }
}
