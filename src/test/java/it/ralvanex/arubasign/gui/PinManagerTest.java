/*
 * Tests the PIN-management form against the card that TestPki creates in the per-test home. Each
 * step fills the form's three code fields, presses OK on a background thread and answers the
 * message the form shows. It then proves the outcome by signing through the card provider with the
 * PIN that should now work. The form and the signing check work on the same card files, so each
 * run depends on the codes set by the runs before it, and the order of calls inside a test
 * matters.
 */
package it.ralvanex.arubasign.gui;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.ralvanex.arubasign.TestPki;
import it.ralvanex.ca.provider.ArubaProvider;
import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.Signature;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Card management: the PIN and PUK of the stand-in card are changed in frmPinManager. */
class PinManagerTest {

    /**
     * The PUK stored in the card's PUK file written in setUp; the tests unblock the PIN and change
     * the PUK with it.
     */
    private static final String PUK = "87654321";

    @TempDir
    File home;
    TestPki pki;

    @BeforeEach
    void setUp() throws Exception {
        // A new TestPki is created for each test in that test's own temporary home.
        pki = TestPki.create(home);
        // Registers the provider that useCard asks for; Security.addProvider does nothing when a
        // provider of the same name is already installed, so repeating it in every test adds no
        // duplicate.
        Security.addProvider(new ArubaProvider());
        // The PUK file is the card file's name plus .puk, holding the same user key and
        // certificate chain under the password PUK.
        TestPki.writeP12(new File(pki.cardFile + ".puk"), "card", pki.userKeys.getPrivate(), PUK, pki.userCert, pki.caCert);
    }

    /** Fills the form's fields, presses OK and answers the message that starts with reply. */
    private static void run(frmPinManager form, String code, String newCode, String confirm, String reply) throws Exception {
        form.codeField.setText(code);
        form.newCodeField.setText(newCode);
        form.confirmField.setText(confirm);
        // OK runs on its own thread because the form answers with a message that waits for the
        // user; answer polls for that message from this thread and closes it, and join waits until
        // okButtonActionPerformed has returned.
        Thread ok = new Thread(() -> form.okButtonActionPerformed(null));
        ok.start();
        UpdateWorkerTest.answer(reply, 0);
        ok.join();
    }

    /** Signs with the card's key and a PIN, as the signing form does through the card provider. */
    private static void useCard(String pin) throws Exception {
        // Loads the card key store with config 1, the same settings the form was built with, so it
        // sees the codes the form just changed.
        KeyStore card = KeyStore.getInstance("AKS", "ACProvider");
        card.load(new ConfigParameter(1));
        Signature signature = Signature.getInstance("SHA256withRSA", "ACProvider");
        // With a wrong PIN this sequence throws, and the test checks that the exception message
        // ends with PIN_INCORRECT.
        signature.initSign((PrivateKey) card.getKey(card.aliases().nextElement(), pin.toCharArray()));
        // Only a completed signature proves the key is usable, so a short fixed message is signed
        // and the result discarded.
        signature.update(new byte[] {1, 2, 3});
        signature.sign();
    }

    @Test
    void changedPinIsNeededAndTheOldOneRefused() throws Exception {
        frmPinManager form = new frmPinManager(null, true, new ConfigParameter(1));
        // No radio is clicked, so the form's initial mode changes the PIN: the current PIN, then
        // the new one typed twice.
        run(form, TestPki.PIN, "11112222", "11112222", "PIN modificato");
        useCard("11112222");
        assertTrue(assertThrows(Exception.class, () -> useCard(TestPki.PIN)).getMessage().endsWith("PIN_INCORRECT"));

        // A wrong PIN or a confirmation that differs changes nothing.
        run(form, TestPki.PIN, "33334444", "33334444", "Operazione non riuscita");
        // Right current PIN but mismatched confirmation: the form reports the mismatch and the
        // card keeps 11112222, as the next useCard shows.
        run(form, "11112222", "33334444", "33335555", "Il nuovo codice e la conferma");
        useCard("11112222");
    }

    @Test
    void pukSetsANewPinAndCanBeChanged() throws Exception {
        frmPinManager form = new frmPinManager(null, true, new ConfigParameter(1));
        // In unblock mode the code field takes the PUK and the two new fields the new PIN; a wrong
        // PUK is tried first and must fail.
        form.unblockPinRadio.doClick();
        run(form, "00000000", "55556666", "55556666", "Operazione non riuscita");
        run(form, PUK, "55556666", "55556666", "PIN sbloccato");
        useCard("55556666");

        // Once the PUK is 99990000, the old PUK is refused and only the new one unblocks.
        form.changePukRadio.doClick();
        run(form, PUK, "99990000", "99990000", "PUK modificato");
        form.unblockPinRadio.doClick();
        run(form, PUK, "77778888", "77778888", "Operazione non riuscita");
        run(form, "99990000", "77778888", "77778888", "PIN sbloccato");
        useCard("77778888");
    }
}
