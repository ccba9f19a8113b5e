/*
 * Stand-in for the settings store of the outside form library (not available). A value can be set
 * at four priorities; the highest set wins: CMD_LINE, then USER, then FILE (what the properties
 * file holds), then CUSTOM (the base folder's gui.properties), then the built-in defaults.
 * save() writes to the file every key set at CMD_LINE, USER or FILE, with its winning value.
 */
package esecurity.crypto.gui.properties;

import esecurity.crypto.gui.utils.Property;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.EnumMap;
import java.util.Map;
import java.util.Properties;

public final class ClientProperties {

    public enum Priority {
        USER, FILE, CMD_LINE, CUSTOM
    }

    private static final Priority[] WINNING_ORDER = {Priority.CMD_LINE, Priority.USER, Priority.FILE, Priority.CUSTOM};
    private static ClientProperties instance;

    private final Properties defaults;
    private final File file;
    private final Map<Priority, Properties> layers = new EnumMap<>(Priority.class);
    private final NetworkConfig networkConfig = new NetworkConfig();

    private ClientProperties(Properties defaults, File file) {
        this.defaults = defaults;
        this.file = file;
        for (Priority p : Priority.values()) {
            layers.put(p, new Properties());
        }
        if (file != null && file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                layers.get(Priority.FILE).load(in);
            } catch (IOException ex) {
                System.err.println("Impossibile leggere " + file + ": " + ex.getMessage());
            }
        }
    }

    public static synchronized ClientProperties getInstance() {
        if (instance == null) {
            instance = new ClientProperties(new Properties(), null);
        }
        return instance;
    }

    /** Loads the settings file over the defaults; this becomes the store everyone gets. */
    public static synchronized ClientProperties getInstance(Properties defaults, File file) {
        instance = new ClientProperties(defaults, file);
        return instance;
    }

    public String get(Property key) {
        return get(key, null);
    }

    public synchronized String get(Property key, String def) {
        for (Priority p : WINNING_ORDER) {
            String value = layers.get(p).getProperty(key.getValue());
            if (value != null) {
                return value;
            }
        }
        return defaults.getProperty(key.getValue(), def);
    }

    public synchronized void set(Property key, String value, Priority priority) {
        if (value == null) {
            layers.get(priority).remove(key.getValue());
        } else {
            layers.get(priority).setProperty(key.getValue(), value);
        }
    }

    public synchronized void setAll(Properties values, Priority priority) {
        layers.get(priority).putAll(values);
    }

    public synchronized void save() throws IOException {
        if (file == null) {
            return;
        }
        Properties out = new Properties();
        for (Priority p : new Priority[] {Priority.FILE, Priority.USER, Priority.CMD_LINE}) {
            out.putAll(layers.get(p));
        }
        try (OutputStream os = new FileOutputStream(file)) {
            out.store(os, null);
        }
    }

    public NetworkConfig getNetworkConfig() {
        return networkConfig;
    }
}
