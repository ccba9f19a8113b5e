/*
 * Stand-in for the decryption form of the outside form library (not available): a plain form
 * listing the files to decrypt.
 */
package esecurity.crypto.gui.decrypt;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.decrypt.model.FilesToDecryptHandler;
import esecurity.crypto.gui.model.FileToEncrypt;
import esecurity.desktop.BaseController;

import java.util.List;

public class DecryptFormController extends FileFormController<FileToEncrypt> {

    public DecryptFormController(BaseController owner, String parentId, List<String> scripts) {
        super(owner, parentId, scripts, "File da decifrare", FilesToDecryptHandler.getInstance(), FileToEncrypt::new);
    }
}
