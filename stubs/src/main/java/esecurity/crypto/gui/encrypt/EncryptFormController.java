/*
 * Stand-in for the encryption form of the outside form library (not available): a plain form
 * listing the files to encrypt.
 */
package esecurity.crypto.gui.encrypt;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.encrypt.model.FilesToEncryptHandler;
import esecurity.crypto.gui.model.FileToEncrypt;
import esecurity.desktop.BaseController;

import java.util.List;

public class EncryptFormController extends FileFormController<FileToEncrypt> {

    public EncryptFormController(BaseController owner, String parentId, List<String> scripts) {
        super(owner, parentId, scripts, "File da cifrare", FilesToEncryptHandler.getInstance(), FileToEncrypt::new);
    }
}
