/*
 * Starts adding a signature or a countersignature to an already signed, file-backed document
 * picked in a validation view. Each entry method checks the selection, records the document's file
 * in inputFile and, for a countersignature, stores the signer's position in selSignaturePath.
 * doSignatureOperation then picks a format, configures the shared SignatureFormController, shows
 * the "Firma" tab and loads the file as the only entry of FilesToSignHandler. When the controller
 * closes, onCloseCallback swaps the validated file for the result and clears this setup; undo
 * clears the same setup without swapping.
 */
package it.ralvanex.arubasign.addsignature;

import esecurity.crypto.gui.functionality.SignatureFacade;
import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.signature.SignatureFormController;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.crypto.gui.utils.treeview.TreeItem;
import esecurity.crypto.gui.validation.addsignature.SignatureInterface;
import esecurity.crypto.gui.validation.panels.DocumentTreeElement;
import esecurity.desktop.dom.Tree;
import esecurity.desktop.dom.TreeNode;
import esecurity.desktop.observable.ObservableObject;
import esecurity.validator.bean.ValidatedDocument;
import esecurity.validator.bean.ValidatedSigner;
import esecurity.validator.constants.ContainerFormat;

import it.actalis.ellips.capi.datahandlers.inputs.FileHandler;
import it.actalis.ellips.capi.datahandlers.inputs.InputHandler;
import it.actalis.ellips.capi.logging.EllipsLogger;
import it.actalis.ellips.capi.logging.EllipsLoggerFactory;
import it.actalis.vol.utils.Constants;
import it.ralvanex.arubasign.tabview.TabSection;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Applies to Core the selected signature in validation tree as the one to be 
 * counter-signed. Use simple configuration to do that.
 * 
 */
public class SignatureAdditionAS implements SignatureInterface 
{
	private static final EllipsLogger logger = EllipsLoggerFactory.getLogger(Constants.CAPI_LOGGER_NAME);
	
	/**
	 * Colon-separated index path of the signer to countersign, such as "1:0"; written only by
	 * getSignatureTreePath and passed to the controller by doSignatureOperation.
	 */
	private String selSignaturePath = "";
	private TabSection tabSection;
	private SignatureFormController sigController;
	/**
	 * Set by both entry methods; stays null when the document's handler is not a FileHandler, and
	 * doSignatureOperation then returns -200.
	 */
	private File inputFile;
	
	/**
	 * Runs when the controller closes, being registered in doSignatureOperation. The first entry
	 * of the shared files-to-sign list is taken as the result file. The validated file is replaced
	 * only when both files are known, and the teardown reverses the callback and drag-and-drop
	 * lock set before signing.
	 */
	private final Runnable onCloseCallback = () -> {
		File outputFile = FilesToSignHandler.getInstance().getList().get(0);
		
		tabSection.show("Verifica");
		
		if (inputFile != null && outputFile != null) {
			DocumentsToValidate.getInstance().replace(inputFile, outputFile);
		}

		FilesToSignHandler.getInstance().clear();
		sigController.setOnCloseCallback(null);
		sigController.unlockDragAndDrop();
	};
	
	public SignatureAdditionAS(TabSection tabSection, SignatureFormController sigController) {
		this.tabSection = tabSection;
		this.sigController = sigController;
	}

	@Override /* SignatureInterface */
	public int addSignature(ObservableObject<DocumentTreeElement> selectedDocument,
			ObservableObject<TreeNode> selectedSignature, Tree ver_signaturesTree) 
	{
		logger.info("Start add signature operation");
		// Passed through to doSignatureOperation, which returns it unchanged on success, so 0
		// means the operation was started.
		int exitCode = 0;
		
		ValidatedDocument doc = null;
		if (selectedDocument != null && selectedDocument.getValue() != null)
			doc = selectedDocument.getValue().getDocument();
		
		// controllo del documento
		if (doc == null) {
			logger.error("no document to sign selected");
			return -100;
		}
		
		logger.info("Selected document {}", doc.getShortName()); 

		InputHandler hDoc = doc.getHandler();
		this.inputFile = null;
		// Only file-backed documents give a file to sign; any other handler leaves inputFile null.
		if (hDoc instanceof FileHandler) {
			this.inputFile = ((FileHandler) hDoc).getFile();
		}
		
		return doSignatureOperation(doc, false, exitCode);
	}

	@Override /* SignatureInterface */
	public int addCounterSignature(ObservableObject<DocumentTreeElement> selectedDocument,
			ObservableObject<TreeNode> selectedSignature, Tree ver_signaturesTree) 
	{
		logger.info("Start counter signature operation");
		int exitCode = 0;
		
		ValidatedDocument doc = null;
		if (selectedDocument != null && selectedDocument.getValue() != null)
			doc = selectedDocument.getValue().getDocument();
		
		//controllo del documento
		if (doc == null) {
			logger.error("No document to sign selected");
			return -100;
		}
		
		logger.info("Selected document {}", doc.getShortName()); 
		
		InputHandler hDoc = doc.getHandler();
		this.inputFile = null;
		if (hDoc instanceof FileHandler) {
			this.inputFile = ((FileHandler) hDoc).getFile();
		}
		
		//controllo della firma
		if (selectedSignature.getValue() == null) {
			logger.error("no signature has been selected (for countersignature)");
			return -600;
		}

		// Tree nodes carry a TreeItem whose data is the ValidatedSigner.
		ValidatedSigner signature = (ValidatedSigner) ((TreeItem) selectedSignature.getValue().data).getData();
		logger.info("Selected signer {}", signature.getSignerName());

		// Signature path is used by controller to counter-sign the signer
		AtomicInteger index = new AtomicInteger(0);
		// Each top-level node is a root signer, and its position becomes the first path segment:
		// the first countersigner of the second root signer gives "1:0". Every root is searched,
		// and the lambda ignores t and reads the child at index instead.
		ver_signaturesTree.getChildren().forEach(t -> {
			getSignatureTreePath(signature, 
					(ValidatedSigner) ((TreeItem) ver_signaturesTree.getChildren().get(index.get()).data).getData(), "" + index);
			index.incrementAndGet();
		});
		return doSignatureOperation(doc, true, exitCode);
	}
	
	/**
	 * Searches the signer tree for the target signature and, when found, stores
	 * its path (indices separated by ':') in selSignaturePath.
	 */
	private boolean getSignatureTreePath(ValidatedSigner targetSignature,
			ValidatedSigner currentSignature, String curPath) 
	{
		// Compares references, so only the very same signer object matches, not an equal one.
		if (currentSignature == targetSignature)
		{
			selSignaturePath  = curPath;
			return true;
		}
		
		// Depth-first through the countersigners, adding ":i" for each level; the first match
		// stops the search.
		for (int iSig = 0; iSig < currentSignature.getCounterSigners().size(); ++iSig) 
		{
			String next = curPath + ":" + String.format("%d", iSig);
			if (getSignatureTreePath(targetSignature,
					currentSignature.getCounterSigners().get(iSig), next))
				return true;
		}
		
		return false;
	}

	/**
	 * Returns -200 if the file is missing, -700 if the document has no signature, -300 if any step
	 * throws, and otherwise the exitCode it was given.
	 */
	private int doSignatureOperation(ValidatedDocument doc, boolean isCounterSignature, int exitCode) 
	{
		try {
			//controllo del file
			if (inputFile == null || !inputFile.exists()) {
				logger.error("File to sign not available");
				return -200;
			}

			if (!doc.isSigned()) {
				logger.error("Cannot add a signature to a not signed document");
				return -700;
			}
			SignatureFacade.SignatureType signFormat = SignatureFacade.SignatureType.CADES;

			// The format comes from the first signer only; CADES stays when it is null or matches
			// none of the three cases.
			if (null != doc.getSigners().get(0).getFormat()) {
				switch (doc.getSigners().get(0).getFormat()) {
				case CADES:
					signFormat = SignatureFacade.SignatureType.CADES;
					break;
				case PADES:
					signFormat = SignatureFacade.SignatureType.PADES;
					break;
				case XADES:
					signFormat = SignatureFacade.SignatureType.XADES;
					break;
				default:
					break;
				}
			}
			
			// An ASiC container overrides the signer's format, so a CAdES signer inside ASiC is
			// signed as ASICS.
			if (doc.getSigners().get(0).getContainerFormat() == ContainerFormat.ASIC) {
				signFormat = SignatureFacade.SignatureType.ASICS;
			}
			
			logger.info("Selected signature format " + signFormat.getName());
			
			// Configure Sign Controller
			// The on-close has to switch to Sign tab panel and has to 
			// trigger a new document refresh
			sigController.changeStatus(true);

			// A countersignature also needs the signer path; a plain addition only sets its flag.
			if (isCounterSignature) {
				sigController.setIsCounterSignature(true);
				logger.info("Counter signature path " + this.selSignaturePath);
				sigController.setRequestPath(this.selSignaturePath);
			}
			else
				sigController.setIsAddSignature(true);
			
			sigController.setPreselectedSignType(signFormat);
			sigController.setOnCloseCallback(onCloseCallback);
			// Lock drop handler on filesTree
			sigController.lockDragAndDrop();
			// Select Sign tab section
			tabSection.show("Firma");
			
			// Controller enter in list handling and adds signature at CoreService closure 
			List<FileToSign> files = new ArrayList<FileToSign>();
			FileToSign file = new FileToSign(this.inputFile);
			// The destination name drops only the last extension: "contract.pdf.p7m" gives
			// "contract.pdf". A name with no dot makes lastIndexOf return -1, substring throws,
			// and the catch turns it into -300.
			file.setDestinationFileName(file.getName().substring(0, file.getName().lastIndexOf(".")));
			file.setDestinationFileExtension(file.getFileExtension());
			files.add(file);
			// Replaces the shared list with this single file, which is the list onCloseCallback
			// later reads from.
			FilesToSignHandler.getInstance().reset(files);

		} catch (Exception ex) {
			logger.error("error adding signature to document: " + ex.getMessage());
			exitCode = -300;
		}

		return exitCode;
	}
	
	/**
	 * Reverts the controller setup and shared list made by doSignatureOperation, leaving
	 * DocumentsToValidate unchanged.
	 */
	public void undo() {
		sigController.recoverPanelFromExternalOperation();
		FilesToSignHandler.getInstance().clear();
		sigController.setOnCloseCallback(null);
		sigController.unlockDragAndDrop();
	}

}
