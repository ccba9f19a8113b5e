/*
 * Stand-in for the signing form of the outside form library (not available): a plain form listing
 * the files to sign. It keeps how an outside operation (adding a signature, countersigning) set
 * it up.
 */
package esecurity.crypto.gui.signature;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.functionality.SignatureFacade;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.desktop.BaseController;

import java.util.List;

public class SignatureFormController extends FileFormController<FileToSign> {

    private Runnable onCloseCallback;
    private boolean dragAndDropLocked;
    private boolean status;
    private boolean counterSignature;
    private boolean addSignature;
    private String requestPath;
    private SignatureFacade.SignatureType preselectedSignType;

    public SignatureFormController(BaseController owner, String parentId, List<String> scripts) {
        super(owner, parentId, scripts, "Documenti da firmare", FilesToSignHandler.getInstance(), FileToSign::new);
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
        counterSignature = false;
        addSignature = false;
        requestPath = null;
        preselectedSignType = null;
    }
}
