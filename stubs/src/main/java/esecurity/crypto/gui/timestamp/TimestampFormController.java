/*
 * Stand-in for the time-stamp form of the outside form library (not available): a plain form
 * listing the files to time-stamp.
 */
package esecurity.crypto.gui.timestamp;

import esecurity.crypto.gui.FileFormController;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.timestamp.models.FilesToMarkHandler;
import esecurity.desktop.BaseController;

import java.util.List;

public class TimestampFormController extends FileFormController<FileToSign> {

    public TimestampFormController(BaseController owner, String parentId, List<String> scripts) {
        super(owner, parentId, scripts, "File da marcare", FilesToMarkHandler.getInstance(), FileToSign::new);
    }
}
