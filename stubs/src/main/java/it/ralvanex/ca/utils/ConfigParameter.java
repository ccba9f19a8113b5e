/*
 * Stand-in for the maker's it.ralvanex.ca.utils.ConfigParameter, which is not available: the
 * program's settings. They are kept in <home>/.arDigiSign/arDigiCore.ini as "key = value" lines,
 * with the key names and value letters that utils/ConfigurationTranslator reads from that file.
 * It is also the LoadStoreParameter with which the card KeyStore is loaded.
 */
package it.ralvanex.ca.utils;

import it.ralvanex.ca.provider.remotesign.CNSSession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.security.KeyStore;
import java.util.Map;
import java.util.TreeMap;

public class ConfigParameter implements KeyStore.LoadStoreParameter {

    /** User name that the newer program passes to SecretStore. */
    public static final String USER_NAME = "arubasign";

    private static final String SECTION = "[arDigiCore]";

    private final Map<String, String> values = new TreeMap<String, String>();
    private final int runtimetype;
    private final NetConf netConf = new NetConf(this);
    private String passwordAS;
    private CNSSession cnssession;
    private String preferOCSP;

    public ConfigParameter(int runtimetype) {
        this.runtimetype = runtimetype;
        load();
        this.preferOCSP = get("preferOCSP", "S");
    }

    /** The settings file: <home>/.arDigiSign/arDigiCore.ini. */
    public static File getConfigFile() {
        return new File(System.getProperty("user.home") + File.separator + ".arDigiSign" + File.separator + "arDigiCore.ini");
    }

    private void load() {
        File file = getConfigFile();
        if (!file.exists()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] property = line.trim().split(" = ", 2);
                if (!line.trim().startsWith("[") && property.length == 2) {
                    values.put(property[0].trim(), property[1].trim());
                }
            }
        } catch (IOException ex) {
            throw new IllegalStateException("Impossibile leggere " + file, ex);
        }
    }

    /** Writes every value back to the settings file. */
    public void save() throws IOException {
        File file = getConfigFile();
        file.getParentFile().mkdirs();
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println(SECTION);
            for (Map.Entry<String, String> entry : values.entrySet()) {
                writer.println(entry.getKey() + " = " + entry.getValue());
            }
        }
    }

    /** The value of a key of the settings file, or the default where it is missing or empty. */
    public String get(String key, String defaultValue) {
        String value = values.get(key);
        return value == null || value.isEmpty() ? defaultValue : value;
    }

    /** Sets a value; null or empty removes the key, so its default applies. */
    public void set(String key, String value) {
        if (value == null || value.isEmpty()) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public KeyStore.ProtectionParameter getProtectionParameter() {
        return null;
    }

    public int getRuntimetype() {
        return runtimetype;
    }

    public NetConf getNetConf() {
        return netConf;
    }

    public void setCacheCRL(String cacheCRL) {
        set("cacheCRL", cacheCRL);
    }

    public void setServerAS(String serverAS) {
        set("ServerAS", serverAS);
    }

    public void setServerAS2(String serverAS2) {
        set("ServerAS2", serverAS2);
    }

    public String getUserNameAS() {
        return get("UserNameAS", "");
    }

    public String getUserDomainAS() {
        return get("UserDomainAS", "");
    }

    public String getASUseCNS() {
        return get("ASUseCNS", "N");
    }

    /** "S" signs PDFs as CAdES; the file keeps the lower-case letter that the migration reads. */
    public String getPreferpdfcades() {
        return get("preferpdfcades", "n").toUpperCase();
    }

    /** The revocation preference of this session; "F" is set for a while by the LDAP search. */
    public String getPreferOCSP() {
        return preferOCSP;
    }

    public void setPreferOCSP(String preferOCSP) {
        this.preferOCSP = preferOCSP;
    }

    /** The remote-signing password of this session; it is never saved. */
    public String getPasswordAS() {
        return passwordAS;
    }

    public void setPasswordAS(String passwordAS) {
        this.passwordAS = passwordAS;
    }

    public CNSSession getCnssession() {
        return cnssession;
    }

    public void setCnssession(CNSSession cnssession) {
        this.cnssession = cnssession;
    }
}
