/*
 * Checks the two startup decisions of ArubaSignApp by calling its private methods through
 * reflection, without starting the program. initCertDB decides whether the user's certificate DB
 * must be refreshed, and performUpdate decides whether a program update is fetched. Each test
 * points user.home at a fresh temporary folder and puts a program base folder holding a cert.cdb
 * there. It then writes the files that drive the decision: a TSL copy with a last-update stamp, a
 * profile, or an update feed. The outcome is read back from CertDBUpdater's static flag or from
 * the files left under the home folder.
 */
package it.ralvanex.arubasign;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import esecurity.crypto.gui.utils.rootupdater.CertDBUpdater;

import it.actalis.ellips.capi.logging.EllipsLoggerFactory;
import it.ralvanex.arubasign.cmdLine.ArubaSignCmdLineParser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What start() and backgroundInitialization() decide: the cert DB update and the program update. */
class ArubaSignAppStartupTest {

    /**
     * Temporary home folder; it becomes user.home, so the work folder .ArubaSign and the update
     * folder are made inside it.
     */
    @TempDir
    Path home;
    private Path base;
    private Path tsl;
    /**
     * Read when the test instance is made, before the setup replaces user.home, so restore() can
     * put the real value back.
     */
    private final String oldHome = System.getProperty("user.home");

    @BeforeEach
    void firstStart() throws Exception {
        // user.home must be set before anything runs, because the TSL path and the files the
        // program writes are resolved from it.
        System.setProperty("user.home", home.toString());
        base = Files.createDirectories(home.resolve("base"));
        Files.writeString(base.resolve("cert.cdb"), "# empty\n");
        tsl = home.resolve(".ArubaSign").resolve("TSL");
        // The private static logger of ArubaSignApp is filled by reflection, so the private
        // methods called by run() have a logger to write to.
        Field logger = ArubaSignApp.class.getDeclaredField("logger");
        logger.setAccessible(true);
        logger.set(null, EllipsLoggerFactory.getLogger("test"));
        // The flag is static and shared by every test, so it is reset to false; an assertTrue
        // afterwards then proves that initCertDB set it.
        CertDBUpdater.setNeedUpdate(false);
    }

    @AfterEach
    void restore() {
        System.setProperty("user.home", oldHome);
    }

    /**
     * Applies a command line whose -bd option makes the temporary base folder the program folder,
     * then calls the named private no-argument method on a new ArubaSignApp.
     */
    private void run(String method) throws Exception {
        ArubaSignCmdLineParser.apply(ArubaSignCmdLineParser.parse(new String[] {"-bd", base.toString()}), false);
        Method m = ArubaSignApp.class.getDeclaredMethod(method);
        m.setAccessible(true);
        m.invoke(new ArubaSignApp());
    }

    /**
     * Sets up a later start: the TSL folder gets a copy of the base cert.cdb and a stamp dated the
     * given number of days back, in the pattern dd/MM/yyyy HH:mm:ss zzz.
     */
    private void stampDaysAgo(long days) throws Exception {
        Files.createDirectories(tsl);
        Files.copy(base.resolve("cert.cdb"), tsl.resolve("cert.cdb"));
        Date then = new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days));
        Files.writeString(tsl.resolve("atslLastUpd.txt"), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss zzz").format(then));
    }

    /**
     * With no TSL folder yet, the base cert.cdb is copied unchanged and an update is requested.
     */
    @Test
    void firstStartCopiesTheProgramsCertDbAndAsksForAnUpdate() throws Exception {
        run("initCertDB");
        assertEquals("# empty\n", Files.readString(tsl.resolve("cert.cdb")));
        assertTrue(CertDBUpdater.needUpdate());
    }

    @Test
    void aStampOlderThanThirtyDaysAsksForAnUpdate() throws Exception {
        // A stamp 40 days old exceeds thirty days, so an update is requested; the 2-day stamp in
        // the next test does not.
        stampDaysAgo(40);
        run("initCertDB");
        assertTrue(CertDBUpdater.needUpdate());
    }

    @Test
    void aRecentStampAsksForNone() throws Exception {
        stampDaysAgo(2);
        run("initCertDB");
        assertFalse(CertDBUpdater.needUpdate());
    }

    @Test
    void anUnreadableStampAsksForAnUpdate() throws Exception {
        stampDaysAgo(2);
        // A stamp that is not a date in the expected pattern counts as needing an update, as an
        // empty stamp does in the next test.
        Files.writeString(tsl.resolve("atslLastUpd.txt"), "ieri");
        run("initCertDB");
        assertTrue(CertDBUpdater.needUpdate());
    }

    @Test
    void anEmptyStampAsksForAnUpdate() throws Exception {
        stampDaysAgo(2);
        Files.writeString(tsl.resolve("atslLastUpd.txt"), "");
        run("initCertDB");
        assertTrue(CertDBUpdater.needUpdate());
    }

    @Test
    void theIcbpiProfileAddsItsRootsToTheProgramsCertDb() throws Exception {
        // The base cert.cdb holds no certificate, so any certificate found in the copy comes from
        // the icbpi profile.
        Files.writeString(base.resolve("gui.properties"), "PROFILE=icbpi\n");
        run("initCertDB");
        String db = Files.readString(tsl.resolve("cert.cdb"));
        // Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus one
        // is exactly the count of PEM headers; two means two roots were added. The whole DB is the
        // failure message.
        assertEquals(2, db.split("-----BEGIN CERTIFICATE-----", -1).length - 1, db);
    }

    /**
     * Writes an installer script, a feed properties file that names the version, the type and the
     * installer path, and an update.conf whose first line is the path of that feed.
     */
    private void feed(String version) throws Exception {
        Files.writeString(base.resolve("setup.sh"), "#!/bin/sh\n");
        Files.writeString(base.resolve("feed.properties"), "version=" + version + "\ntype=STANDARD\ninstaller=" + base.resolve("setup.sh") + "\n");
        Files.writeString(base.resolve("update.conf"), base.resolve("feed.properties") + "\n\n");
    }

    /**
     * The tests treat 2.6.0 as newer and 2.5.0 as the running version; the installer is copied to
     * home/update, and applyUpdate holds its file name.
     */
    @Test
    void aNewerVersionIsDownloaded() throws Exception {
        feed("2.6.0");
        run("performUpdate");
        assertEquals("setup.sh", Files.readString(home.resolve("update").resolve("applyUpdate")));
        assertTrue(Files.exists(home.resolve("update").resolve("setup.sh")));
    }

    @Test
    void theSameVersionIsNotAndTheAttemptsAreForgotten() throws Exception {
        // With the running version nothing is downloaded, and the updateCount file is removed.
        feed("2.5.0");
        run("performUpdate");
        assertFalse(Files.exists(home.resolve("update")));
        assertFalse(Files.exists(home.resolve(".ArubaSign").resolve("updateCount")));
    }

    @Test
    void afterThreeAttemptsNoUpdateIsLookedFor() throws Exception {
        feed("2.6.0");
        Files.createDirectories(home.resolve(".ArubaSign"));
        // A stored count of loop:3 stops the lookup, even though a newer version is offered, and
        // the counter file is deleted as well.
        Files.writeString(home.resolve(".ArubaSign").resolve("updateCount"), "loop:3");
        run("performUpdate");
        assertFalse(Files.exists(home.resolve("update")));
        assertFalse(Files.exists(home.resolve(".ArubaSign").resolve("updateCount")));
    }
}
