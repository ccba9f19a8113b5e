/*
 * Checks how ArubaSignCmdLineParser reads a command line (parse) and writes it into the shared
 * ClientProperties singleton (apply). It covers proxy splitting, the language, log level and proxy
 * mode, the work folder layout and the remote-signature domain check. Each test runs with
 * user.home in a temporary folder. Because apply also changes the default Locale, both are
 * restored after each test.
 */
package it.ralvanex.arubasign.cmdLine;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import esecurity.crypto.gui.cmdline.CmdLine;
import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.NetworkProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.crypto.gui.properties.UserProperties;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ArubaSignCmdLineParserTest {

    @TempDir
    Path home;
    private String oldHome;
    /**
     * Saved because apply with -l changes the JVM default locale, which would leak into later
     * tests.
     */
    private Locale oldLocale;

    @BeforeEach
    void useTemporaryHome() {
        oldHome = System.getProperty("user.home");
        oldLocale = Locale.getDefault();
        System.setProperty("user.home", home.toString());
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", oldHome);
        Locale.setDefault(oldLocale);
    }

    /**
     * Parses and applies the arguments, then returns the singleton; every call writes into the
     * same instance, so each result must be read before the next call.
     */
    private ClientProperties apply(String... args) throws Exception {
        ArubaSignCmdLineParser.apply(ArubaSignCmdLineParser.parse(args), false);
        return ClientProperties.getInstance();
    }

    @Test
    void optionsAreKnownByShortAndLongNameAndBareArgumentsAreFiles() {
        // -v reads back under its long name verify, with the semicolon list kept as one value.
        // --timestamp takes c.txt as its value, which leaves d.pdf as the single bare argument.
        CmdLine cmd = ArubaSignCmdLineParser.parse(new String[] {"-v", "a.p7m;b.pdf", "--timestamp", "c.txt", "d.pdf"});
        assertEquals("a.p7m;b.pdf", cmd.getOptionValue("verify"));
        assertTrue(cmd.hasOption("t"));
        assertFalse(cmd.hasOption("s"));
        assertEquals(1, cmd.getNoOptionArgs().size());
    }

    @Test
    void proxyAddressIsSplitIntoHostAndPort() throws Exception {
        ClientProperties p = apply("-pa", " http://proxy.local:8080 ");
        assertEquals("http://proxy.local", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        assertEquals("8080", p.get(NetworkProperties.PROXY_GENERIC_PORT));
        p = apply("-pa", "proxy.local:3128");
        assertEquals("proxy.local", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        assertEquals("3128", p.get(NetworkProperties.PROXY_GENERIC_PORT));
        // An address with more than one colon besides a scheme leaves the host empty.
        p = apply("-pa", "a:b:c:d");
        assertEquals("", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        // Without a colon the whole value is the host and the port is empty.
        p = apply("-pa", "proxy.local");
        assertEquals("proxy.local", p.get(NetworkProperties.PROXY_GENERIC_HOST));
        assertEquals("", p.get(NetworkProperties.PROXY_GENERIC_PORT));
    }

    @Test
    void languageLevelAndProxyModeOptions() throws Exception {
        // de_DE stores DE and also makes Locale.GERMANY the default; WARN is stored as given; -np
        // true sets the mode to NO_PROXY.
        ClientProperties p = apply("-l", "de_DE", "-ll", "WARN", "-np", "true");
        assertEquals("DE", p.get(UserProperties.LANGUAGE));
        assertEquals(Locale.GERMANY, Locale.getDefault());
        assertEquals("WARN", p.get(UserProperties.LOG_LEVEL));
        assertEquals("NO_PROXY", p.get(NetworkProperties.PROXY_GENERIC_MODE));
        // An unsupported language falls back to EN and an unknown level to NONE.
        p = apply("-l", "fr_FR", "-ll", "verbose");
        assertEquals("EN", p.get(UserProperties.LANGUAGE));
        assertEquals("NONE", p.get(UserProperties.LOG_LEVEL));
    }

    @Test
    void foldersAreMadeInTheWorkFolderAndAMissingConfigFileIsCreated() throws Exception {
        // The relative work folder is resolved under user.home. The trust, log and crl folders are
        // created in it, the missing config file is created, and the cert DB path points into the
        // trust folder.
        ClientProperties p = apply("-wd", "work", "-td", "trust", "-c", "my.properties");
        Path work = home.resolve("work");
        assertTrue(Files.isDirectory(work.resolve("trust")) && Files.isDirectory(work.resolve("log")) && Files.isDirectory(work.resolve("crl")));
        assertTrue(Files.exists(work.resolve("my.properties")));
        assertEquals(work.resolve("trust").resolve("cert.cdb").toString(), p.get(AppProperties.CDB_FILE));
    }

    @Test
    void aRemoteSignatureDomainOtherThanTheCustomOneIsFlagged() throws Exception {
        Path base = Files.createDirectories(home.resolve("base"));
        // The program folder's domain is firma while the user's settings say altro; the mismatch
        // sets the custom-domain flag to true.
        Files.writeString(base.resolve("gui.properties"), "REMOTE_SIGNATURE_DOMAIN=firma\n");
        Files.createDirectories(home.resolve(".ArubaSign"));
        Files.writeString(home.resolve(".ArubaSign").resolve("ArubaSign.properties"), "REMOTE_SIGNATURE_DOMAIN=altro\n");
        ClientProperties p = apply("-bd", base.toString());
        assertEquals("true", p.get(ServerProperties.REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED));
        // Once both domains match, the next apply leaves the flag unset, which shows that apply
        // clears it rather than keeping the earlier true.
        Files.writeString(home.resolve(".ArubaSign").resolve("ArubaSign.properties"), "REMOTE_SIGNATURE_DOMAIN=firma\n");
        p = apply("-bd", base.toString());
        assertNull(p.get(ServerProperties.REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED));
    }
}
