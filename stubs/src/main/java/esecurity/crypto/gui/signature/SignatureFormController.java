/*
 * Stand-in for the signing form of the outside form library (not available): a plain form listing
 * the files to sign; it signs nothing. An outside operation (adding a signature, countersigning)
 * shows what it was set up to do and a "Fine" button, which ends it by calling back the operation
 * with the files listed. While the operation runs, dropped files are refused.
 */
package esecurity.crypto.gui.signature;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.functionality.SignatureFacade;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.desktop.BaseController;
import esecurity.desktop.DropEvent;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

import java.util.List;

public class SignatureFormController extends FileFormController<FileToSign> {

    private Runnable onCloseCallback;
    private boolean dragAndDropLocked;
    private boolean status;
    private boolean counterSignature;
    private boolean addSignature;
    private String requestPath;
    private SignatureFacade.SignatureType preselectedSignType;
    private Paragraph operation;
    private Button done;

    public SignatureFormController(BaseController owner, String parentId, List<String> scripts) {
        super(owner, parentId, scripts, "Documenti da firmare", FilesToSignHandler.getInstance(), FileToSign::new);
    }

    @Override
    public void build(DivContainer container) {
        operation = new Paragraph(container.getId() + "_operation", container, view);
        done = new Button(container.getId() + "_done", container, view, () -> "Fine");
        done.onClick(e -> {
            Runnable callback = onCloseCallback;
            recoverPanelFromExternalOperation();
            if (callback != null) {
                callback.run();
            }
        });
        super.build(container);
    }

    @Override
    protected void refresh() {
        super.refresh();
        boolean external = status && (addSignature || counterSignature);
        operation.setInnerHTML(!external ? "" : (counterSignature ? "Controfirma della firma " + requestPath : "Aggiunta di una firma")
                + " (formato " + preselectedSignType + ")");
        operation.setVisible(external);
        done.setVisible(external);
    }

    @Override
    public void onDropEvent(DropEvent event) {
        if (!dragAndDropLocked) {
            super.onDropEvent(event);
        }
    }

    public void setOnCloseCallback(Runnable onCloseCallback) {
        this.onCloseCallback = onCloseCallback;
    }

    public void lockDragAndDrop() {
        dragAndDropLocked = true;
    }

    public void unlockDragAndDrop() {
        dragAndDropLocked = false;
    }

    public void changeStatus(boolean status) {
        this.status = status;
    }

    public void setIsCounterSignature(boolean counterSignature) {
        this.counterSignature = counterSignature;
    }

    public void setIsAddSignature(boolean addSignature) {
        this.addSignature = addSignature;
    }

    public void setRequestPath(String requestPath) {
        this.requestPath = requestPath;
    }

    public void setPreselectedSignType(SignatureFacade.SignatureType type) {
        this.preselectedSignType = type;
    }

    public void recoverPanelFromExternalOperation() {
        status = false;
        counterSignature = false;
        addSignature = false;
        requestPath = null;
        preselectedSignType = null;
    }
}
