/*
 * Drives SignatureAdditionAS on a real page that has a Firma tab and a Verifica tab, with Verifica
 * shown first. The signer selection is handed over as observables of a DocumentTreeElement, and
 * the countersigner as an observable TreeNode. One test covers each failure code in turn. Another
 * checks that a successful call switches to Firma and fills the signing list and the operation
 * label. It then checks that pressing the done button on Firma brings the signed file back to
 * Verifica. The signing and validation lists are static singletons, so they are reset before use.
 */
package it.ralvanex.arubasign.addsignature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.signature.SignatureFormController;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.crypto.gui.timestamp.TimestampFormController;
import esecurity.crypto.gui.utils.treeview.TreeItem;
import esecurity.crypto.gui.validation.panels.DocumentTreeElement;
import esecurity.desktop.BaseController;
import esecurity.desktop.Event;
import esecurity.desktop.View;
import esecurity.desktop.ViewBuilder;
import esecurity.desktop.dom.Tree;
import esecurity.desktop.dom.TreeNode;
import esecurity.desktop.observable.ObservableObject;
import esecurity.validator.bean.ValidatedDocument;
import esecurity.validator.bean.ValidatedSigner;
import esecurity.validator.constants.ContainerFormat;
import esecurity.validator.constants.SignatureFormat;

import it.actalis.ellips.capi.datahandlers.inputs.FileHandler;
import it.ralvanex.arubasign.tabview.Tab;
import it.ralvanex.arubasign.tabview.TabSection;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Adding a signature or a countersignature from the Verifica tab through the Firma tab. */
class SignatureAdditionASTest {

    @TempDir
    Path dir;
    private View view;
    private TabSection tabs;
    private SignatureAdditionAS addition;
    /**
     * An observable that holds null stands for no countersigner chosen in the tree.
     */
    private final ObservableObject<TreeNode> noSigner = new ObservableObject<>(null);

    @BeforeEach
    void page() throws Exception {
        // The page needs real Swing windows, so the tests are skipped without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // An empty anonymous subclass of BaseController, loading the main page HTML, is enough to
        // build a View whose body hosts the tabs.
        BaseController owner = new BaseController("/it/ralvanex/arubasign/gui/form/mainPage.html", new ArrayList<>(), null) {
        };
        view = new ViewBuilder(owner).build();
        tabs = new TabSection("t", view.getBody(), view, new ArrayList<>());
        SignatureFormController sign = new SignatureFormController(owner, "", new ArrayList<>());
        tabs.addTab(new Tab("Firma", sign), "FIRMA", null);
        tabs.addTab(new Tab("Verifica", new TimestampFormController(owner, "", new ArrayList<>())), "VERIFICA", null);
        // Verifica is shown first, so a later switch to Firma is visible and a failure can be seen
        // to leave Verifica in place.
        tabs.show("Verifica");
        // SignatureAdditionAS gets the tab section and the sign form controller of the Firma tab.
        addition = new SignatureAdditionAS(tabs, sign);
        // The signing list is a shared singleton and would keep files from other tests.
        FilesToSignHandler.getInstance().clear();
    }

    @AfterEach
    void close() {
        // view is still null when the assumption skipped the test, so there is no window to
        // dispose.
        if (view != null) {
            SwingUtilities.getWindowAncestor(view.getBody().component()).dispose();
        }
    }

    /**
     * Wraps a file in a ValidatedDocument with the given signers and places it in an observable,
     * as a selected element of the Verifica tree.
     */
    private static ObservableObject<DocumentTreeElement> selected(File file, ValidatedSigner... signers) {
        ValidatedDocument document = new ValidatedDocument(file.getName(), new FileHandler(file));
        document.getSigners().addAll(Arrays.asList(signers));
        return new ObservableObject<>(new DocumentTreeElement(document));
    }

    /**
     * A tree node whose item carries the signer, so the code under test can find the signer behind
     * a selected node.
     */
    private static TreeNode node(ValidatedSigner signer) {
        return new TreeNode(new TreeItem(signer.getSignerName(), signer));
    }

    private String signFormOperation() throws Exception {
        // Posting an empty task and waiting for it lets earlier queued Swing updates run first, so
        // the label text read next is current.
        SwingUtilities.invokeAndWait(() -> { });
        return ((JLabel) view.getElementById("Firma_div_operation").component()).getText();
    }

    @Test
    void failuresReturnTheirCodes() throws Exception {
        File signed = Files.writeString(dir.resolve("doc.pdf"), "x").toFile();
        ValidatedSigner signer = new ValidatedSigner("Mario", SignatureFormat.PADES, ContainerFormat.NONE);
        Tree tree = new Tree("tree", view.getBody(), view);
        // -100 when nothing is selected, whether the observable holds null or is itself null.
        assertEquals(-100, addition.addSignature(new ObservableObject<>(null), noSigner, tree));
        assertEquals(-100, addition.addCounterSignature(null, noSigner, tree));
        // -600 for a countersignature with no countersigner selected.
        assertEquals(-600, addition.addCounterSignature(selected(signed, signer), noSigner, tree));
        // -200 when the selected file does not exist on disk.
        assertEquals(-200, addition.addSignature(selected(dir.resolve("gone.pdf").toFile(), signer), noSigner, tree));
        // -700 for an existing document that has no signers; the call leaves Verifica shown.
        assertEquals(-700, addition.addSignature(selected(signed), noSigner, tree));
        assertEquals("Verifica", tabs.getVisibleTab());
        // -300 for a file name without a dot, so there is no extension to split.
        assertEquals(-300, addition.addSignature(selected(Files.writeString(dir.resolve("nodot"), "x").toFile(), signer), noSigner, tree));
    }

    @Test
    void addingASignatureGoesThroughFirmaAndBringsTheResultBack() throws Exception {
        File input = Files.writeString(dir.resolve("doc.pdf"), "x").toFile();
        File output = Files.writeString(dir.resolve("doc-signed.pdf"), "y").toFile();
        // The validation list starts with the input, so after the round trip one can check that
        // the output has replaced it.
        DocumentsToValidate.getInstance().reset(Arrays.asList(input));
        ValidatedSigner signer = new ValidatedSigner("Mario", SignatureFormat.PADES, ContainerFormat.NONE);

        // Success returns 0, shows Firma and presets the input as the file to sign. Its
        // destination name is split at the last dot into doc and pdf, and the operation label
        // names the signer's format, PADES.
        assertEquals(0, addition.addSignature(selected(input, signer), noSigner, new Tree("tree", view.getBody(), view)));
        assertEquals("Firma", tabs.getVisibleTab());
        FileToSign preset = FilesToSignHandler.getInstance().getList().get(0);
        assertEquals(input, preset);
        assertEquals("doc", preset.getDestinationFileName());
        assertEquals("pdf", preset.getDestinationFileExtension());
        assertTrue(signFormOperation().contains("PADES"));

        // Stands in for a finished signing by making the output the only file in the signing list
        // before the done button is clicked.
        FilesToSignHandler.getInstance().reset(Arrays.asList(new FileToSign(output)));
        view.getElementById("Firma_div_done").click(new Event());
        assertEquals("Verifica", tabs.getVisibleTab());
        // After done, Verifica is shown again, the validation list holds only the output, and the
        // signing list has been emptied.
        assertEquals(Arrays.asList(output), new ArrayList<File>(DocumentsToValidate.getInstance().getList()));
        assertTrue(FilesToSignHandler.getInstance().getList().isEmpty());
    }

    @Test
    void aCountersignatureNamesThePathOfTheSelectedSigner() throws Exception {
        File input = Files.writeString(dir.resolve("doc.p7m"), "x").toFile();
        ValidatedSigner first = new ValidatedSigner("Anna", SignatureFormat.XADES, ContainerFormat.ASIC);
        ValidatedSigner second = new ValidatedSigner("Bruno", SignatureFormat.CADES, ContainerFormat.NONE);
        ValidatedSigner counter = new ValidatedSigner("Carla", SignatureFormat.CADES, ContainerFormat.NONE);
        // Bruno, the second root signer, has two countersigners, and Carla is the second of them.
        second.getCounterSigners().add(new ValidatedSigner("Dario", SignatureFormat.CADES, ContainerFormat.NONE));
        second.getCounterSigners().add(counter);
        Tree tree = new Tree("tree", view.getBody(), view);
        List<TreeNode> roots = Arrays.asList(node(first), node(second));
        tree.setChildren(roots);

        // The selected node is Carla, so the operation label names her path 1:1: the second root
        // signer, then his second countersigner, counted from zero. The label also shows ASICS,
        // although Carla herself is CAdES without a container.
        assertEquals(0, addition.addCounterSignature(selected(input, first, second), new ObservableObject<>(node(counter)), tree));
        assertEquals("Firma", tabs.getVisibleTab());
        String operation = signFormOperation();
        assertTrue(operation.contains("1:1") && operation.contains("ASICS"), operation);
    }
}
