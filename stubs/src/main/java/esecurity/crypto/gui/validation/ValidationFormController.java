/*
 * Stand-in for the verification form of the outside form library (not available). It lists the
 * documents to verify; selecting one verifies it with the Swing program's verification stand-ins
 * (CMSUtils for .p7m, PDFUtils for .pdf) and shows its signers, with their countersigners, in the
 * signatures tree. "Aggiungi firma" and "Controfirma" hand the selection to the application's
 * SignatureInterface and show the code it returns.
 */
package esecurity.crypto.gui.validation;

import arubasign.pdf.PDFUtils;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.utils.treeview.TreeItem;
import esecurity.crypto.gui.validation.addsignature.SignatureInterface;
import esecurity.crypto.gui.validation.panels.DocumentTreeElement;
import esecurity.desktop.BaseController;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;
import esecurity.desktop.dom.Tree;
import esecurity.desktop.dom.TreeNode;
import esecurity.desktop.observable.ObservableObject;
import esecurity.validator.bean.ValidatedDocument;
import esecurity.validator.bean.ValidatedSigner;
import esecurity.validator.constants.ContainerFormat;
import esecurity.validator.constants.SignatureFormat;

import it.actalis.ellips.capi.datahandlers.inputs.FileHandler;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.File;
import java.security.Security;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ValidationFormController extends FileFormController<File> {

    static {
        // the verification stand-ins work with Bouncy Castle ("BC"), as the Swing program registers it
        Security.addProvider(new BouncyCastleProvider());
    }

    private final SignatureInterface signatureInterface;
    private final ObservableObject<DocumentTreeElement> selectedDocument = new ObservableObject<>(null);
    private final ObservableObject<TreeNode> selectedSignature = new ObservableObject<>(null);
    private String pdfReportLogoResource;
    private Tree documents;
    private Tree signatures;
    private Paragraph message;

    public ValidationFormController(BaseController owner, String parentId, List<String> scripts, SignatureInterface signatureInterface) {
        super(owner, parentId, scripts, "Documenti da verificare", DocumentsToValidate.getInstance(), f -> f);
        this.signatureInterface = signatureInterface;
    }

    public void setPdfReportLogoResource(String resource, String appName) {
        this.pdfReportLogoResource = resource;
    }

    @Override
    public void build(DivContainer container) {
        String id = container.getId();
        new Paragraph(id + "_title", container, view, () -> "<b>Documenti da verificare</b>");
        documents = new Tree(id + "_documents", container, view);
        documents.onSelect(node -> {
            if (node != null) {
                new Thread(() -> select((File) ((TreeItem) node.data).getData()), "Verifica").start();
            }
        });
        new Paragraph(id + "_signersTitle", container, view, () -> "<b>Firme</b>");
        signatures = new Tree(id + "_signatures", container, view);
        signatures.onSelect(selectedSignature::setValue);
        message = new Paragraph(id + "_message", container, view);
        new Button(id + "_addSignature", container, view, () -> "Aggiungi firma").onClick(e -> answer(
                signatureInterface.addSignature(selectedDocument, selectedSignature, signatures)));
        new Button(id + "_counterSignature", container, view, () -> "Controfirma").onClick(e -> answer(
                signatureInterface.addCounterSignature(selectedDocument, selectedSignature, signatures)));
        new Button(id + "_clear", container, view, () -> "Svuota elenco").onClick(e -> model.clear());
        model.addListener(this::refresh);
        refresh();
    }

    private void answer(int code) {
        message.setInnerHTML(code == 0 ? "" : "Operazione non eseguita (codice " + code + ")");
    }

    @Override
    protected void refresh() {
        List<TreeNode> nodes = new ArrayList<>();
        for (File file : model.getList()) {
            nodes.add(new TreeNode(new TreeItem(file.getName(), file)));
        }
        documents.setChildren(nodes);
        selectedDocument.setValue(null);
        selectedSignature.setValue(null);
        signatures.setChildren(new ArrayList<>());
        message.setInnerHTML(nodes.isEmpty() ? "<i>Nessun documento: trascinali qui</i>" : "");
    }

    /** Verifies the selected document and shows its signers. */
    private void select(File file) {
        ValidatedDocument document = new ValidatedDocument(file.getName(), new FileHandler(file));
        String name = file.getName().toUpperCase();
        String text;
        try {
            Verify result = null;
            SignatureFormat format = SignatureFormat.CADES;
            if (name.endsWith("P7M")) {
                result = CMSUtils.verifySignature(file.getAbsolutePath(), null, new EpcStore(), new Date(), new ConfigParameter(1));
            } else if (name.endsWith("PDF")) {
                result = PDFUtils.verifyPdf(file.getAbsolutePath(), new ConfigParameter(1), new EpcStore(), new Date());
                format = SignatureFormat.PADES;
            }
            if (result != null) {
                for (Signer signer : result.getSigner()) {
                    document.getSigners().add(signer(signer, format));
                }
            }
            text = document.isSigned() ? "Firme: " + document.getSigners().size() : "Il documento non è firmato";
        } catch (Exception ex) {
            text = "Verifica non riuscita: " + ex.getMessage();
        }
        List<TreeNode> nodes = new ArrayList<>();
        for (ValidatedSigner signer : document.getSigners()) {
            nodes.add(node(signer));
        }
        selectedSignature.setValue(null);
        signatures.setChildren(nodes);
        selectedDocument.setValue(new DocumentTreeElement(document));
        message.setInnerHTML(text);
    }

    private static ValidatedSigner signer(Signer signer, SignatureFormat format) {
        String name = signer.getCert() == null ? null : signer.getCert().getAttrs().get("CN");
        if (name == null && signer.getCert() != null) {
            name = signer.getCert().getCert().getSubjectX500Principal().getName();
        }
        ValidatedSigner validated = new ValidatedSigner(name, format, ContainerFormat.NONE);
        for (Signer counterSigner : signer.getCountersigner()) {
            validated.getCounterSigners().add(signer(counterSigner, format));
        }
        return validated;
    }

    private static TreeNode node(ValidatedSigner signer) {
        TreeNode node = new TreeNode(new TreeItem(signer.getSignerName(), signer));
        for (ValidatedSigner counterSigner : signer.getCounterSigners()) {
            node.children.add(node(counterSigner));
        }
        return node;
    }
}
