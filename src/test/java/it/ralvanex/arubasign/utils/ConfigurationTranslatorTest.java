/*
 * Checks that a first start converts a legacy arDigiCore.ini, found under .arDigiSign, into
 * ArubaSign.properties under .ArubaSign. Each test points user.home at a temporary folder and
 * writes the ini there. It then runs the command-line parser's apply step with no arguments and
 * reads back the written file or the ClientProperties values. user.home is restored after every
 * test so later tests see the real home folder.
 */
package it.ralvanex.arubasign.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.NetworkProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.crypto.gui.properties.UserProperties;

import it.ralvanex.arubasign.cmdLine.ArubaSignCmdLineParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The first start migrates the Swing program's settings file into the new properties file. */
class ConfigurationTranslatorTest {

    @TempDir
    Path home;
    /**
     * Read when the test instance is created, before firstStart changes the property.
     */
    private final String oldHome = System.getProperty("user.home");

    @AfterEach
    void restore() {
        System.setProperty("user.home", oldHome);
    }

    private ClientProperties firstStart(String ini) throws Exception {
        // The home folder must be redirected and the ini written before apply runs, because the
        // migration reads the ini from the home folder at that point.
        System.setProperty("user.home", home.toString());
        Files.createDirectories(home.resolve(".arDigiSign"));
        Files.writeString(home.resolve(".arDigiSign").resolve("arDigiCore.ini"), ini);
        ArubaSignCmdLineParser.apply(ArubaSignCmdLineParser.parse(new String[0]), false);
        return ClientProperties.getInstance();
    }

    @Test
    void legacySettingsAreWrittenToTheNewFile() throws Exception {
        // The Java escape puts "http\://" into the ini, and the same escaped colon is expected in
        // the properties file. Preference code O must map to OCSPONLY and lowercase s to true.
        firstStart("[arDigiCore]\nArFDTsaUrl = http\\://tsa.test/tsa\npreferOCSP = O\npreferpdfcades = s\n");
        String file = Files.readString(home.resolve(".ArubaSign").resolve("ArubaSign.properties"));
        assertTrue(file.contains("TSA_SERVER_ADDRESS=http\\://tsa.test/tsa"), file);
        assertTrue(file.contains("PREFER_OCSP=OCSPONLY"), file);
        assertTrue(file.contains("DEFAULT_PDF_FORMAT=true"), file);
    }

    @Test
    void valuesAreConvertedKeyByKey() throws Exception {
        ClientProperties p = firstStart("[arDigiCore]\npreferOCSP = D\npreferpdfcades = S\nloggerLevel = 7\ntimeZone = CEST\n"
                + "ArFDProxyName = socks://proxy.test\nautoProxy = N\nUserDomainAS = altro\nlang = en\nunknownKey = x\n");
        assertEquals("CRLONLY", p.get(AppProperties.PREFER_OCSP));
        assertEquals("false", p.get(UserProperties.DEFAULT_PDF_FORMAT));
        assertEquals("NONE", p.get(UserProperties.LOG_LEVEL, "NONE"));
        assertEquals("GMT+2", p.get(UserProperties.TIME_ZONE));
        assertEquals("socks", p.get(NetworkProperties.PROXY_GENERIC_TYPE));
        assertEquals("proxy.test", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        assertEquals("NO_PROXY", p.get(NetworkProperties.PROXY_GENERIC_MODE));
        assertEquals("true", p.get(ServerProperties.REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED));
        assertEquals("EN", p.get(UserProperties.LANGUAGE));
        assertNull(p.get(NetworkProperties.PROXY_LDAP_HOST));
    }

    @Test
    void plainProxyHostsAreKeptWhole() throws Exception {
        // Hosts with no scheme are copied unchanged. ArFDSocks5Name fills the LDAP proxy host.
        ClientProperties p = firstStart("[arDigiCore]\nArFDProxyName = proxy.test\nArFDSocks5Name = socks.test\n");
        assertEquals("proxy.test", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        assertEquals("socks.test", p.get(NetworkProperties.PROXY_LDAP_HOST));
    }
}
