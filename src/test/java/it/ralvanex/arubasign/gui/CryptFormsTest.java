/*
 * Drives frmLdap, frmCrypt and frmDecrypt the way a user would, against fixtures that setUp builds
 * once for the whole class. The fixtures are a TestPki under the shared temp home, a second CA
 * that issues lauraCert, a card file holding lauraKeys, PKCS#12 files for pki's user key and for
 * an unrelated key, an in-memory LDAP directory holding pki.userCert, and a loopback HTTP server
 * used as the connectivity check. Each test builds its form on the event thread with onEdt and
 * presses buttons with click. The test thread then answers the modal dialogs the form opens,
 * through answer, message and choose. The tests share the static config, so values a test sets for
 * ldapEndpoint1 or connectivityUrl stay set for the tests that run after it.
 */
package it.ralvanex.arubasign.gui;

import static it.ralvanex.arubasign.TestPki.DAY;
import static it.ralvanex.arubasign.gui.Components.button;
import static it.ralvanex.arubasign.gui.Components.find;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.ldap.LDAPItem;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.epc.EpcStore;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cms.CMSEnvelopedData;
import org.bouncycastle.cms.CMSEnvelopedDataGenerator;
import org.bouncycastle.cms.RecipientInformation;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import standin.LdapServer;

/**
 * Encrypting for recipients found in the LDAP stand-in or loaded from .cer files, the directory
 * list of frmLdap, and decrypting with a PKCS#12 file, through the forms' own handlers and workers.
 */
@Timeout(120)
class CryptFormsTest {

    /**
     * JUnit creates this static folder once for the class, so the files written by one test,
     * including those under the cifra and decifra subfolders, are still there when later tests
     * run.
     */
    @TempDir
    static File home;
    /**
     * Built first because issue() signs with pki.caKeys and pki.caCert. The tests also use its
     * cardFile, userKeys and userCert.
     */
    static TestPki pki;
    static KeyPair lauraKeys;
    static X509Certificate lauraCert;
    /**
     * signOnlyCer allows only nonRepudiation, so frmCrypt refuses it. otherP12 holds a key that no
     * envelope is addressed to.
     */
    static File lauraCer, marioP12, otherP12, signOnlyCer;
    /**
     * Started on port 0, so the real port has to be read back with getListenPort in useDirectory.
     */
    static InMemoryDirectoryServer directory;
    static HttpServer network;
    /**
     * A single settings object that every test and form in this class shares.
     */
    static ConfigParameter config;

    @BeforeAll
    static void setUp() throws Exception {
        pki = TestPki.create(home);
        java.security.Security.addProvider(new it.ralvanex.ca.provider.ArubaProvider());
        // Laura's CA has its name written CN first (as openssl writes it); her key is on the card
        KeyPair caKeys = TestPki.newKeys();
        // Self-signed: the CA signs with its own private key and has no issuer certificate. It is
        // valid from now for one DAY and allows only keyCertSign.
        X509Certificate ca = TestPki.issue("C=IT,O=Altra,CN=Altra CA", caKeys, caKeys.getPrivate(), null, new Date(), new Date(System.currentTimeMillis() + DAY), KeyUsage.keyCertSign);
        lauraKeys = TestPki.newKeys();
        // keyEncipherment is what lets frmCrypt accept this certificate as a recipient, unlike
        // signOnlyCer.
        lauraCert = TestPki.issue("CN=Laura Bianchi,C=IT", lauraKeys, caKeys.getPrivate(), ca, new Date(), new Date(System.currentTimeMillis() + DAY),
                KeyUsage.digitalSignature | KeyUsage.keyEncipherment);
        lauraCer = write("laura.cer", lauraCert.getEncoded());
        File card = new File(home, "laura-card.p12");
        TestPki.writeP12(card, "laura", lauraKeys.getPrivate(), TestPki.PIN, lauraCert, ca);
        signOnlyCer = write("firma.cer", issue("CN=Solo Firma,C=IT", TestPki.newKeys(), KeyUsage.nonRepudiation).getEncoded());
        // Bouncy Castle 1.46 reads only the older PKCS#12 format
        System.setProperty("keystore.pkcs12.legacy", "true");
        marioP12 = new File(home, "mario.p12");
        // This is the same key pair as the directory's userCert, so marioP12 can open any envelope
        // addressed to pki.userCert.
        TestPki.writeP12(marioP12, "mario", pki.userKeys.getPrivate(), "segreta", pki.userCert);
        KeyPair other = TestPki.newKeys();
        otherP12 = new File(home, "altro.p12");
        // This key is not a recipient of any envelope, which gives the no-key error checked in
        // decryptionErrors.
        TestPki.writeP12(otherP12, "altro", other.getPrivate(), "segreta", issue("CN=Altro,C=IT", other, KeyUsage.keyEncipherment));
        // Cleared right after the two writes, so the property affects only marioP12 and otherP12.
        System.clearProperty("keystore.pkcs12.legacy");
        // The first entry is the search base o=Test,c=IT. The second is a person whose mail starts
        // with mario, with pki.userCert stored base64 under userCertificate;binary (the double
        // colon marks base64 in LDIF). So "mario*" finds it and "nessuno*" finds nothing.
        File ldif = write("directory.ldif", ("dn: o=Test,c=IT\nobjectClass: organization\no: Test\n\n"
                + "dn: cn=Mario Rossi,o=Test,c=IT\nobjectClass: inetOrgPerson\ncn: Mario Rossi\nsn: Rossi\nmail: mario.rossi@example.it\n"
                + "userCertificate;binary:: " + Base64.getEncoder().encodeToString(pki.userCert.getEncoded()) + "\n").getBytes());
        directory = LdapServer.start(0, ldif.getAbsolutePath());
        // Port 0 picks a free port, and a backlog of 0 uses the system default.
        network = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        network.createContext("/", exchange -> {
            // A length of -1 sends status 200 with no body, whatever the path.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        network.start();
        config = new ConfigParameter(1);
        config.set("cardFile", card.getPath());
        // Built from the port the server actually got, because it was bound to port 0.
        config.set("connectivityUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + network.getAddress().getPort() + "/");
    }

    @AfterAll
    static void tearDown() {
        // shutDown(true) also closes open client connections, and stop(0) stops the HTTP server
        // without waiting.
        directory.shutDown(true);
        network.stop(0);
    }

    /**
     * Signed by pki's CA, valid from one DAY before now to 365 DAYs after, so the certificate is
     * already valid when the forms check it.
     */
    private static X509Certificate issue(String subject, KeyPair keys, int usage) throws Exception {
        return TestPki.issue(subject, keys, pki.caKeys.getPrivate(), pki.caCert, new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 365 * DAY), usage);
    }

    /**
     * mkdirs creates subfolders such as cifra or decifra on demand. An existing file with the same
     * name is overwritten.
     */
    private static File write(String name, byte[] data) throws Exception {
        File file = new File(home, name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    private void useDirectory() {
        config.set("ldapEndpoint1", "Directory di prova|" + InetAddress.getLoopbackAddress().getHostAddress() + "|"
                + directory.getListenPort() + "|o=Test,c=IT|userCertificate;binary");
    }

    /** Waits for the next modal dialog the forms open and hands it to answer on the event thread. */
    private static void answer(java.util.function.Consumer<JDialog> answer) throws Exception {
        // Up to 600 polls of 50 ms, about 30 seconds. The first showing JDialog that holds a
        // JOptionPane or a JFileChooser is passed to answer on the event thread, because Swing
        // state must be changed there.
        for (int i = 0; i < 600; i++) {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()
                        && (find(window, JOptionPane.class) != null || find(window, JFileChooser.class) != null)) {
                    SwingUtilities.invokeAndWait(() -> answer.accept((JDialog) window));
                    return;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nessuna finestra di dialogo");
    }

    /** Closes the next message box and returns its text. */
    private static String message() throws Exception {
        // Carries the text from the event thread back to the test thread.
        AtomicReference<String> text = new AtomicReference<String>();
        answer(dialog -> {
            JOptionPane pane = find(dialog, JOptionPane.class);
            text.set(String.valueOf(pane.getMessage()));
            // Setting the value closes the dialog that JOptionPane built around the pane, so the
            // form's worker can continue.
            pane.setValue(JOptionPane.OK_OPTION);
        });
        return text.get();
    }

    private static void choose(File... files) throws Exception {
        answer(dialog -> {
            JFileChooser chooser = find(dialog, JFileChooser.class);
            // Both the multi-selection and the single selection are set, so the form gets files[0]
            // or all the files, whichever it reads.
            chooser.setSelectedFiles(files);
            chooser.setSelectedFile(files[0]);
            chooser.approveSelection();
        });
    }

    /** Presses the form's button with that text, as the user does. */
    private static void click(Container form, String text) {
        // invokeLater rather than invokeAndWait: the click can open a modal dialog, and the test
        // thread must stay free to answer it through answer().
        SwingUtilities.invokeLater(() -> button(form, text).doClick());
    }

    /**
     * Checked exceptions are wrapped so that they can leave the Runnable. invokeAndWait then
     * reports them to the test as an InvocationTargetException.
     */
    private static <T> T onEdt(java.util.concurrent.Callable<T> task) throws Exception {
        AtomicReference<T> result = new AtomicReference<T>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(task.call());
            } catch (Exception ex) {
                throw new IllegalStateException(ex);
            }
        });
        return result.get();
    }

    @Test
    void directoryAddedInLdapFormAppearsInCryptForm() throws Exception {
        config.set("ldapEndpoint1", null);
        frmLdap ldap = onEdt(() -> new frmLdap(null, true, config));
        click(ldap, "Aggiungi");
        SwingUtilities.invokeAndWait(() -> {
            ldap.descriptionField.setText("Directory aggiunta");
            ldap.hostField.setText("127.0.0.1");
        });
        click(ldap, "OK");
        // An empty task queued after the clicks returns only once the events queued before it,
        // including the OK click, have been handled.
        SwingUtilities.invokeAndWait(() -> { });
        frmCrypt crypt = onEdt(() -> new frmCrypt(new File[]{pki.cardFile}, config, new EpcStore(), null));
        assertEquals(1, crypt.endpointCombo.getItemCount());
        assertEquals("Directory aggiunta", crypt.endpointCombo.getItemAt(0).toString());
        // A new ConfigParameter shows that the entry was saved, with port 389 filled in even
        // though only the host was typed.
        assertTrue(new ConfigParameter(1).get("ldapEndpoint1", "").startsWith("Directory aggiunta|127.0.0.1|389|"));
        SwingUtilities.invokeAndWait(crypt::dispose);
    }

    @Test
    void encryptsTwoFilesForRecipientsFromDirectoryAndFromFile() throws Exception {
        useDirectory();
        File a = write("cifra/contratto.txt", "contratto".getBytes());
        File b = write("cifra/foto.bin", new byte[100000]);
        // The fourth argument is a's parent folder, the cifra subfolder. b holds 100000 zero
        // bytes, so a larger input goes through the same path.
        frmCrypt crypt = onEdt(() -> new frmCrypt(new File[]{a, b}, config, new EpcStore(), a.getParentFile()));
        crypt.emailField.setText("mario*");
        click(crypt, "Cerca");
        // Waits up to 200 times 50 ms for the search to fill onlineList.
        for (int i = 0; i < 200 && crypt.onlineList.getModel().getSize() == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, crypt.available.size());
        assertEquals(pki.userCert, ((LDAPItem) crypt.available.get(0)).getCert());
        SwingUtilities.invokeAndWait(() -> crypt.onlineList.setSelectedIndex(0));
        // Moves the selected directory result into recipients.
        click(crypt, ">");
        // a certificate without keyEncipherment or dataEncipherment is refused
        click(crypt, "Aggiungi da File");
        // Both files are chosen in one selection. The refusal message is for signOnlyCer, and
        // lauraCer still joins, so recipients grows to 2.
        choose(signOnlyCer, lauraCer);
        assertTrue(message().contains("non \u00e8 valido per la cifratura"));
        assertEquals(2, crypt.recipients.size());

        click(crypt, "Cifra");
        assertEquals("Cifratura eseguita con successo", message());
        for (File file : new File[]{a, b}) {
            // Each input gets an envelope named after it with .p7e added, in the same folder.
            CMSEnvelopedData envelope = new CMSEnvelopedData(Files.readAllBytes(new File(file.getPath() + ".p7e").toPath()));
            assertEquals(2, envelope.getRecipientInfos().size());
            for (Object recipient : envelope.getRecipientInfos().getRecipients()) {
                RecipientInformation info = (RecipientInformation) recipient;
                // Picks the private key by the recipient's serial number: lauraKeys for lauraCert,
                // otherwise pki.userKeys. Each of the two parts must decrypt to the original
                // bytes.
                PrivateKey key = info.getRID().getSerialNumber().equals(lauraCert.getSerialNumber()) ? lauraKeys.getPrivate() : pki.userKeys.getPrivate();
                assertArrayEquals(Files.readAllBytes(file.toPath()), info.getContent(key, "BC"));
            }
        }
    }

    @Test
    void encryptsIntoFolderOnAnotherDrive(@TempDir(factory = OtherDrive.class) File otherDrive) throws Exception {
        File letter = new File(otherDrive, "lettera.txt");
        Files.write(letter.toPath(), "lettera".getBytes());
        frmCrypt crypt = onEdt(() -> new frmCrypt(new File[]{letter}, config, new EpcStore(), null));
        click(crypt, "Aggiungi da File");
        choose(lauraCer);
        click(crypt, "Cifra");
        assertEquals("Cifratura eseguita con successo", message());
        assertTrue(new File(otherDrive, "lettera.txt.p7e").isFile());
    }

    @Test
    void searchThatFindsNobodyShowsWhy() throws Exception {
        useDirectory();
        // pki.cardFile serves only as an input file here; the test looks only at the search
        // messages.
        frmCrypt crypt = onEdt(() -> new frmCrypt(new File[]{pki.cardFile}, config, new EpcStore(), null));
        crypt.emailField.setText("nessuno*");
        click(crypt, "Cerca");
        assertTrue(message().startsWith("Non \u00e8 stato trovato alcun certificato"));
        // the directory answers nothing and the network cannot be reached: revocation cannot be checked
        config.set("connectivityUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":1/");
        try {
            click(crypt, "Cerca");
            assertTrue(message().startsWith("Non \u00e8 stato possibile verificare lo stato di revoca"));
        } finally {
            // Restores the shared connectivityUrl even when an assertion fails, so later tests
            // reach the HTTP server again.
            config.set("connectivityUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + network.getAddress().getPort() + "/");
            SwingUtilities.invokeAndWait(crypt::dispose);
        }
    }

    /** Encrypts data for Mario and Laura (the card), returning the .p7e file. */
    private File envelope(String name, byte[] data) throws Exception {
        // The plain file is deleted after enveloping, so a plain file found later can only have
        // been written by the decryption.
        File in = write("decifra/" + name, data);
        CMSUtils.createSafeEnvelop(in.getPath(), in.getPath() + ".p7e", new X509Certificate[]{pki.userCert, lauraCert}, "BC",
                CMSEnvelopedDataGenerator.DES_EDE3_CBC);
        in.delete();
        return new File(in.getPath() + ".p7e");
    }

    /** Runs frmDecrypt on the file with the card (p12 null) or a PKCS#12 file, and returns its message. */
    private String decrypt(File file, File p12, String password) throws Exception {
        // The third argument is null, so no output folder is passed.
        frmDecrypt form = onEdt(() -> new frmDecrypt(new File[]{file}, config, null));
        SwingUtilities.invokeAndWait(() -> {
            if (p12 != null) {
                // Switches to PKCS#12 mode before its path is filled in. doClick is safe inside
                // invokeAndWait here because it opens no modal dialog.
                button(form, "Con Pkcs12").doClick();
                form.pkcs12Field.setText(p12.getPath());
            }
            form.pinField.setText(password);
        });
        // OK opens the result message, so it goes through click and the message is read by
        // message().
        click(form, "OK");
        String text = message();
        SwingUtilities.invokeAndWait(form::dispose);
        return text;
    }

    @Test
    void decryptsWithCardOrPkcs12File() throws Exception {
        byte[] data = "dati riservati".getBytes();
        // The envelope is opened twice: first with the card (lauraKeys), then, after the output is
        // deleted, with marioP12. Each time the output name is the envelope's name without .p7e.
        File file = envelope("riservato.txt", data);
        File plain = new File(home, "decifra/riservato.txt");
        assertEquals("Decifratura eseguita con successo", decrypt(file, null, TestPki.PIN));
        assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
        plain.delete();
        assertEquals("Decifratura eseguita con successo", decrypt(file, marioP12, "segreta"));
        assertArrayEquals(data, Files.readAllBytes(plain.toPath()));
    }

    @Test
    void decryptsIntoFolderOnAnotherDrive(@TempDir(factory = OtherDrive.class) File otherDrive) throws Exception {
        byte[] data = "dati su un altro disco".getBytes();
        // The envelope is copied into the other folder, and the decrypted file must appear beside
        // it there.
        File file = Files.copy(envelope("altro.txt", data).toPath(), new File(otherDrive, "altro.txt.p7e").toPath()).toFile();
        assertEquals("Decifratura eseguita con successo", decrypt(file, marioP12, "segreta"));
        assertArrayEquals(data, Files.readAllBytes(new File(otherDrive, "altro.txt").toPath()));
    }

    @Test
    void decryptsSeveralFilesEachIntoItsOwnOutput() throws Exception {
        File first = envelope("primo.txt", "primo".getBytes());
        // an envelope without the .p7e extension keeps its name
        File second = Files.move(envelope("secondo.bin", "secondo".getBytes()).toPath(), new File(home, "decifra/secondo.bin").toPath()).toFile();
        File out = new File(home, "chiaro");
        out.mkdirs();
        frmDecrypt form = onEdt(() -> new frmDecrypt(new File[]{first, second}, config, first.getParentFile()));
        SwingUtilities.invokeAndWait(() -> {
            button(form, "Con Pkcs12").doClick();
            form.pkcs12Field.setText(marioP12.getPath());
            form.pinField.setText("segreta");
            // Both outputs go to chiaro instead of beside their envelopes.
            form.saveInField.setText(out.getPath());
        });
        click(form, "OK");
        assertEquals("Decifratura eseguita con successo", message());
        assertArrayEquals("primo".getBytes(), Files.readAllBytes(new File(out, "primo.txt").toPath()));
        assertArrayEquals("secondo".getBytes(), Files.readAllBytes(new File(out, "secondo.bin").toPath()));
    }

    @Test
    void decryptionErrors() throws Exception {
        File file = envelope("errori.txt", "x".getBytes());
        // A wrong card PIN, a wrong PKCS#12 password, a key that is not a recipient, and bytes
        // that are not CMS each produce their own message.
        assertTrue(decrypt(file, null, "00000000").contains("Messaggio Esito Non elaborato"));
        assertTrue(decrypt(file, marioP12, "sbagliata").startsWith("Errore impossibile aprire il pkcs12"));
        assertTrue(decrypt(file, otherP12, "segreta").contains("No Key For Decrypt..."));
        File notEnvelope = write("decifra/finto.p7e", "non cifrato".getBytes());
        assertTrue(decrypt(notEnvelope, marioP12, "segreta").contains("Formato Non Valido"));
        // None of the failed attempts may leave a plain output behind.
        assertFalse(new File(home, "decifra/errori.txt").exists());
    }
}
