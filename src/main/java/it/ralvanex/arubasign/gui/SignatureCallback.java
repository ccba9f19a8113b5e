package it.ralvanex.arubasign.gui;

import it.ralvanex.cms.Signer;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Callback for signature files.
 */
final class SignatureCallback implements FileActionHandler {

    /** The owner. */
    private ArubaSignPanel owner;

    /**
     * Instantiates a new signature callback.
     *
     * @param owningPanel the owning panel
     */
    SignatureCallback(final ArubaSignPanel owningPanel) {
        // The owner supplies config and epcStore, read at each call rather than captured here.
        super();
        this.owner = owningPanel;
    }

	/* (non-Javadoc)
	 * @see it.ralvanex.arubasign.gui.FileActionHandler#showSignature(int, java.io.File[], it.ralvanex.cms.Signer)
	 */
	
	public final void showSignature(final int action, File[] file, final Signer signer) {
        // any non-zero action opens the signature window
        if (action != 0) {
        	// Errors from building or showing the window are logged and not rethrown, so the
        	// caller never sees them.
        	try {
        		// The final argument is passed as null.
        		frmSignature fs = new frmSignature(file, this.owner.config,
        				this.owner.epcStore, action, signer,null);
        		fs.setVisible(true);
        	} catch (Exception e) {
        		// Logged under the frmMultiplyVerify logger name, not this class.
        		Logger.getLogger(frmMultiplyVerify.class.getName())
                	.log(Level.SEVERE, null, e);
        	} 
        }
	}

}
