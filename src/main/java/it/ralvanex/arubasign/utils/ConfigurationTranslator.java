/*
 * Moves settings from an older INI-style file into a Java Properties file at a path the caller
 * gives. The old file sits in a fixed folder under the user's home. A static table maps each known
 * old key to a Property whose getValue() gives the new key. translate picks a branch by
 * application name, and translateArubaSign reads the old file line by line, converts some values
 * case by case and writes the result. It returns true only when a new file was actually written.
 */
package it.ralvanex.arubasign.utils;

import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.NetworkProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.crypto.gui.properties.UserProperties;
import esecurity.crypto.gui.utils.Property;

import it.actalis.ellips.capi.logging.EllipsLogger;
import it.actalis.ellips.capi.logging.EllipsLoggerFactory;
import it.actalis.ellips.capi.logging.LoggerLevel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Properties;

import secretstoreutils.SecretStore;

public class ConfigurationTranslator {

    /**
     * Shared by every call and used only to record I/O failures while reading or writing.
     */
    private static final EllipsLogger logger = EllipsLoggerFactory.getLogger(it.actalis.vol.utils.Constants.CAPI_LOGGER_NAME);

    /**
     * Maps each old key, matched case-sensitively, to its target Property. It is filled once in
     * the static block, and a key missing here is dropped during translation.
     */
    private static final HashMap<String, Property> AS_PROPERTIES = new HashMap<>();
    private static final HashMap<String, Property> FP_PROPERTIES = new HashMap<>();

    static {

        /* arDigiSign */
        AS_PROPERTIES.put("ArFDTsaUrl", ServerProperties.TSA_SERVER_ADDRESS);
        AS_PROPERTIES.put("TSAAlternativeUrl", ServerProperties.TSA_ALTERNATIVE_SERVER_ADDRESS);
        AS_PROPERTIES.put("ArFDTsaUser", ServerProperties.TSA_ACCOUNT);
        AS_PROPERTIES.put("ArFDTsaPassword", ServerProperties.TSA_PASSWORD);
        AS_PROPERTIES.put("ArFDTsaPolicy", ServerProperties.TSA_POLICY);
        AS_PROPERTIES.put("TSAAlternativeUser", ServerProperties.TSA_ALTERNATIVE_ACCOUNT);
        AS_PROPERTIES.put("TSAAlternativePassword", ServerProperties.TSA_ALTERNATIVE_PASSWORD);

        AS_PROPERTIES.put("ArFDProxyName", NetworkProperties.PROXY_GENERIC_HOST);
        AS_PROPERTIES.put("ArFDProxyPort", NetworkProperties.PROXY_GENERIC_PORT);
        AS_PROPERTIES.put("ArFDProxyUser", NetworkProperties.PROXY_GENERIC_USER);
        AS_PROPERTIES.put("ArFDProxyPassword", NetworkProperties.PROXY_GENERIC_PSW);
        AS_PROPERTIES.put("ArFDSocks5Name", NetworkProperties.PROXY_LDAP_HOST);
        AS_PROPERTIES.put("ArFDSocks5Port", NetworkProperties.PROXY_LDAP_PORT);
        AS_PROPERTIES.put("ArFDSocks5User", NetworkProperties.PROXY_LDAP_USER);
        AS_PROPERTIES.put("ArFDSocks5Password", NetworkProperties.PROXY_LDAP_PSW);

        AS_PROPERTIES.put("ServerAS", ServerProperties.REMOTE_SIGNATURE_SERVER_1);
        AS_PROPERTIES.put("ServerAS2", ServerProperties.REMOTE_SIGNATURE_SERVER_2);
        AS_PROPERTIES.put("UserNameAS", ServerProperties.REMOTE_SIGNATURE_USERLIST);
        AS_PROPERTIES.put("UserDomainAS", ServerProperties.REMOTE_SIGNATURE_DOMAIN);

        // Keys with their own case in the switch below, such as preferOCSP and preferpdfcades, get
        // converted values; the rest, such as cacheCRL, are copied as read.
        AS_PROPERTIES.put("cacheCRL", AppProperties.CACHE_CRL);
        AS_PROPERTIES.put("preferOCSP", AppProperties.PREFER_OCSP);
        AS_PROPERTIES.put("preferpdfcades", UserProperties.DEFAULT_PDF_FORMAT);

        AS_PROPERTIES.put("crlProxy", NetworkProperties.CRL_PROXY_HOST);
        AS_PROPERTIES.put("crlProxyPort", NetworkProperties.CRL_PROXY_PORT);

        AS_PROPERTIES.put("lang", UserProperties.LANGUAGE);
        AS_PROPERTIES.put("loggerLevel", UserProperties.LOG_LEVEL);
        AS_PROPERTIES.put("autoProxy", NetworkProperties.PROXY_GENERIC_MODE);
        AS_PROPERTIES.put("timeZone", UserProperties.TIME_ZONE);

        AS_PROPERTIES.put("UseDSD", ServerProperties.USE_DSD);
        AS_PROPERTIES.put("DSDUrl1", ServerProperties.DSD_SERVER_1);
        AS_PROPERTIES.put("DSDUrl2", ServerProperties.DSD_SERVER_2);
        AS_PROPERTIES.put("DSDUser", ServerProperties.DSD_USER);
        AS_PROPERTIES.put("DSDPassword", ServerProperties.DSD_PSW);
        AS_PROPERTIES.put("FEAActivated", UserProperties.SHOW_FEA);
    }

    /**
     * The name is compared ignoring case, so "ArubaSign" and "ARUBASIGN" both match; any other
     * name, including null, returns false. The two Properties arguments are read only for the
     * remote-signature domain comparison.
     */
    public static boolean translate(String appName, File newConfigurationFile, Properties defaultProperties, Properties customProperties) {
        if ("arubasign".equalsIgnoreCase(appName)) {
            return translateArubaSign(newConfigurationFile, defaultProperties, customProperties);
        } else if ("fileprotector".equalsIgnoreCase(appName)) {
            return translateFileProtector(newConfigurationFile);
        }

        return false;
    }

    private static boolean translateArubaSign(File newConfigurationFile, Properties defaultProperties, Properties customProperties) {
        // The folder is derived from the user.home system property alone. If the folder or the
        // file inside it is missing, the method returns false and nothing is written.
        File configurationFolder = new File(System.getProperty("user.home") + File.separator + ".arDigiSign");
        if (!configurationFolder.exists()) {
            return false;
        }

        File oldConfigurationFile = new File(configurationFolder + File.separator + "arDigiCore.ini");
        if (!oldConfigurationFile.exists()) {
            return false;
        }

        // Holds only entries translated from the old file; nothing from defaultProperties or
        // customProperties is copied in.
        Properties newASProperties = new Properties();

        // If reading fails partway, the exception is logged and the entries collected so far are
        // still written below.
        try (BufferedReader oldConfReader = new BufferedReader(new FileReader(oldConfigurationFile))) {
            String line;
            while ((line = oldConfReader.readLine()) != null) {
                line = line.trim();
                // Section headers are ignored, so keys from every section merge into one set; a
                // key seen again later replaces the earlier value.
                if (line.startsWith("[")) {
                    /* Section line */
                } else {
                    /* Property line */
                    String[] property = line.split(" = ");

                    // Only lines with exactly one " = " separator (spaces on both sides) are used.
                    // "key=value" gives one part and is skipped, and so is a blank line. A value
                    // that itself contains " = " gives three parts and is skipped too.
                    if (!(property == null || property.length != 2)) {
                        String key = property[0].trim();
                        String value = property[1].trim();

                        // An empty key or value is skipped, so an old entry with no value never
                        // produces or clears a setting.
                        if (!(key.isEmpty() || value.isEmpty())) {
                            Property asProp = AS_PROPERTIES.get(key);
                            value = value.replace("\\", "");

                            if (asProp != null) {
                                switch (key) {
                                    case "UserDomainAS":
                                        // The reference domain is the custom value, falling back
                                        // to the default value and then to "firma".
                                        String defDomain = defaultProperties.getProperty(ServerProperties.REMOTE_SIGNATURE_DOMAIN.getValue(), "firma");
                                        String cusDomain = customProperties.getProperty(ServerProperties.REMOTE_SIGNATURE_DOMAIN.getValue(), defDomain);

                                        // The custom-domain flag is set only when the old domain
                                        // differs from that reference: "firma" with no overrides
                                        // sets no flag, "other" does. The domain itself is stored
                                        // either way.
                                        if (!(value.isEmpty() || value.equals(cusDomain))) {
                                            newASProperties.setProperty(ServerProperties.REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED.getValue(), "true");
                                        }

                                        newASProperties.setProperty(asProp.getValue(), value);
                                        break;

                                    case "ArFDProxyName":
                                        // A plain host name has no scheme: it is kept whole and no type is written.
                                        String type = value.contains("//") ? value.substring(0, value.indexOf(":")) : "";
                                        String proxy = value.contains("//") ? value.substring(value.indexOf("//") + 2) : value;

                                        if (type.startsWith("http") || type.startsWith("socks")) {
                                            newASProperties.setProperty(NetworkProperties.PROXY_GENERIC_TYPE.getValue(), type);
                                        }

                                        newASProperties.setProperty(asProp.getValue(), proxy);
                                        break;

                                    case "ArFDSocks5Name":
                                        // Same split as the generic proxy, but the type goes to
                                        // the LDAP proxy type key.
                                        String ldapType = value.contains("//") ? value.substring(0, value.indexOf(":")) : "";
                                        String ldapProxy = value.contains("//") ? value.substring(value.indexOf("//") + 2) : value;

                                        if (ldapType.startsWith("http") || ldapType.startsWith("socks")) {
                                            newASProperties.setProperty(NetworkProperties.PROXY_LDAP_TYPE.getValue(), ldapType);
                                        }

                                        newASProperties.setProperty(asProp.getValue(), ldapProxy);
                                        break;

                                    case "autoProxy":
                                        // Only "S" switches the mode to automatic; any other value
                                        // leaves the key unset.
                                        if ("S".equals(value)) {
                                            newASProperties.setProperty(asProp.getValue(), esecurity.crypto.gui.utils.Constants.AUTOMATIC);
                                        }
                                        break;

                                    case "preferOCSP":
                                        // O maps to OCSPONLY, S to OCSPFIRST and D to CRLONLY. Any
                                        // other letter also gives OCSPFIRST, so this key is always
                                        // written.
                                        switch (value) {
                                            case "O":
                                                newASProperties.setProperty(asProp.getValue(), "OCSPONLY");
                                                break;

                                            case "S":
                                                newASProperties.setProperty(asProp.getValue(), "OCSPFIRST");
                                                break;

                                            case "D":
                                                newASProperties.setProperty(asProp.getValue(), "CRLONLY");
                                                break;

                                            default:
                                                newASProperties.setProperty(asProp.getValue(), "OCSPFIRST");
                                                break;
                                        }
                                        break;

                                    case "preferpdfcades":
                                        // Only lowercase "s" yields "true"; "S" or anything else
                                        // yields "false".
                                        newASProperties.setProperty(asProp.getValue(), "s".equals(value) ? "true" : "false");
                                        break;

                                    case "lang":
                                        // The language code is upper-cased, for example "it"
                                        // becomes "IT".
                                        newASProperties.setProperty(asProp.getValue(), value.toUpperCase());
                                        break;

                                    case "loggerLevel":
                                        // Levels 0, 1 and 2 map to NONE, INFO and DEBUG; any other
                                        // value, such as "3", leaves the key unset.
                                        switch (value) {
                                            case "0":
                                                newASProperties.setProperty(asProp.getValue(), LoggerLevel.NONE.name());
                                                break;

                                            case "1":
                                                newASProperties.setProperty(asProp.getValue(), LoggerLevel.INFO.name());
                                                break;

                                            case "2":
                                                newASProperties.setProperty(asProp.getValue(), LoggerLevel.DEBUG.name());
                                                break;

                                            default:
                                                break;
                                        }
                                        break;

                                    case "timeZone":
                                        // Only the exact strings UTC and CEST are mapped; any
                                        // other zone name is dropped.
                                        switch(value) {
                                            case "UTC":
                                                newASProperties.setProperty(asProp.getValue(), "GMT+0");
                                                break;

                                            case "CEST":
                                                newASProperties.setProperty(asProp.getValue(), "GMT+2");
                                                break;

                                            default:
                                                break;
                                        }
                                        break;

                                    case "ArFDTsaPassword":
                                    case "TSAAlternativePassword":
                                    case "ArFDProxyPassword":
                                    case "ArFDSocks5Password":
                                        // Each password is decrypted from its old stored form and
                                        // re-encrypted with the same two constants before storing.
                                        // The plain text is held only in psw.
                                        String psw = SecretStore.DecryptByPassword(esecurity.crypto.gui.utils.Constants.CRYPT_SALT, esecurity.crypto.gui.utils.Constants.USER_NAME, value);
                                        psw = SecretStore.CryptByPassword(esecurity.crypto.gui.utils.Constants.USER_NAME, esecurity.crypto.gui.utils.Constants.CRYPT_SALT, psw);

                                        newASProperties.setProperty(asProp.getValue(), psw);
                                        break;

                                    case "DSDPassword":
                                        // The DSD password uses the fixed "asuser" name for the
                                        // decrypt and first re-encryption, then is encrypted once
                                        // more with USER_NAME, so the stored value carries two
                                        // layers.
                                        String dsdPsw = SecretStore.DecryptByPassword(esecurity.crypto.gui.utils.Constants.CRYPT_SALT, "asuser", value);
                                        dsdPsw = SecretStore.CryptByPassword("asuser", esecurity.crypto.gui.utils.Constants.CRYPT_SALT, dsdPsw);
                                        dsdPsw = SecretStore.CryptByPassword(esecurity.crypto.gui.utils.Constants.USER_NAME, esecurity.crypto.gui.utils.Constants.CRYPT_SALT, dsdPsw);

                                        newASProperties.setProperty(asProp.getValue(), dsdPsw);
                                        break;

                                    default:
                                        // Every other mapped key, such as ServerAS or DSDUrl1, is
                                        // copied unchanged.
                                        newASProperties.setProperty(asProp.getValue(), value);
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (IOException ex) {
            logger.error(ex.getMessage(), ex);
        }

        // A file is written only when at least one entry was produced; otherwise the method
        // returns false and any existing file at that path is left alone.
        if (!newASProperties.isEmpty()) {
            try (FileOutputStream newConfOutput = new FileOutputStream(newConfigurationFile)) {
                // Properties.store writes the empty comment line and a timestamp line before the
                // entries. The FileOutputStream replaces any earlier contents of the file.
                newASProperties.store(newConfOutput, "");
                return true;
            } catch (IOException ex) {
                // A write failure is logged and reported as false; the target file may already
                // have been truncated by then.
                logger.error(ex.getMessage(), ex);
                return false;
            }
        }

        return false;
    }

    private static boolean translateFileProtector(File newConfigurationFile) {
        // Nothing is written, so callers get the same result as for an unrecognised application
        // name.
        return false;
    }
}
