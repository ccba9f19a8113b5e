/*
 * Background task that signs each input file with one key and writes the result to the output file
 * at the same index, then reports an outcome for each file. The setters supply the files, key
 * store, verifier, PIN and modes. bindControls must supply the owner frame, bar and label before
 * execute, because signAll and done both use them. signAll collects one message per file and
 * updates progress. done then builds an HTML summary in the owner's result label and moves the
 * owner to step 3.
 */
package it.ralvanex.arubasign.gui;

import arubasign.pdf.PDFSignApparence;
import arubasign.pdf.PDFUtils;

import it.ralvanex.arubasign.gui.swingworker.SwingWorker;
import it.ralvanex.ca.provider.remotesign.ASUtils;
import it.ralvanex.ca.tsd.TSDUtils;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.SignatureVerify;
import it.ralvanex.cms.Signer;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

public final class SigningWorker extends SwingWorker {

	private JProgressBar progressBar = null;
	private JLabel statusLabel = null;
	private File[] inputFiles = null;
	private File[] outputFiles = null;
	private String[] results = null;
	private frmSignature owner = null;
	private X509Verify verifier;
	private KeyStore keyStore;
	private char[] pin;
	
	/**
	 * These four values choose the path in signAll. signMode 0 makes CAdES signatures and 1 makes
	 * PDF ones. signatureType 0 creates, 1 adds and 2 countersigns. timestampMode 0 adds a mark
	 * and 1 builds a TSD, but only for a new CAdES signature with verifyAfterSign set.
	 */
	private boolean verifyAfterSign = false;
	private int signatureType = 0;
	private Signer counterSigner = null;

	private int signMode = 0;
	private int timestampMode = 1;

	private PDFSignApparence apparence = null;
	
	public final void setApparence(PDFSignApparence appearence) {
		this.apparence = appearence;
	}

	public final int getTimestampMode() {
		return timestampMode;
	}
	
	public final void setTimestampMode(int timestampMode) {
		this.timestampMode = timestampMode;
	}
	
	public final int getSignMode() {
		return signMode;
	}
	
	public final void setSignMode(int signMode) {
		this.signMode = signMode;
	}
	
	public final void setCounterSigner(Signer counterSigner) {
		this.counterSigner = counterSigner;
	}

	public final void setSignatureType( int signatureType ) {
		this.signatureType = signatureType;
	}
	
	public final void setVerifyAfterSign( boolean verifyAfterSign ) {
		this.verifyAfterSign = verifyAfterSign;
	}
	
	public final void setPin(char[] pin) {
		this.pin = pin;
	}

	public final void setKeyStore(KeyStore keyStore) {
		this.keyStore = keyStore;
	}

	public final void setOutputFiles(File[] file) {
		outputFiles = file;
	}

	public final void setVerifier(X509Verify verifier) {
		this.verifier = verifier;
	}

	public final void setStatus(String string) {
	}

	public final void setInputFiles(File[] file) {
		inputFiles = file;
	}

	/**
	 * Must be called before execute: signAll and done write to these controls and read the owner's
	 * config, epcStore and result label.
	 */
	public final void bindControls(frmSignature owner, JProgressBar progress,
			JLabel status) {
		progressBar = progress;
		statusLabel = status;
		this.owner = owner;
	}

	private Void signAll() throws Exception {
		// the controls are changed on the event thread, not on this worker's
		EventQueue.invokeLater(() -> {
			statusLabel.setText("Inizio Operazione di firma....");
			progressBar.setMaximum(100);
		});
		ArrayList<String> results = new ArrayList<String>();
		// pin must be set before execute, or new String throws here.
		String pw = new String(pin);
		// With several files and an alias starting with "AS", the typed PIN is exchanged through
		// ASUtils for a temporary one that is used for every file. A single file keeps the typed
		// PIN.
		if (inputFiles.length > 1 && verifier.getPublicAlias().startsWith("AS")){

			pw= ASUtils.retriveTempPin(owner.config,pw);
			// A "KO" reply leaves results non-empty, so the loop below is skipped and no file is
			// signed.
			if (pw.startsWith("KO"))
				results.add("Pin OTP on valido");
		}
		int total = inputFiles.length;		
		// The key is read once, before the loop, and reused for every file.
		PrivateKey pk = (PrivateKey) keyStore.getKey(verifier.getPublicAlias(),pw.toCharArray());
		if (results.size()== 0){
			for (int i = 0; i < inputFiles.length; i++) {
				
				final String current = inputFiles[i].getAbsolutePath();
				EventQueue.invokeLater(() -> statusLabel.setText("Elaborazione File:"
						+ current));
								
				try {
					
					// Each result is first written to a temporary file and is only moved over the
					// output after signing succeeds.
					File out = File.createTempFile("arubasign", ".tmp");
					if (signMode == 0){
						if (signatureType == 0){
							
							String outPath = out.getAbsolutePath();
							// When verifying, the bare signature goes to a second temporary .p7m
							// and the finishing step writes into out. That second file is deleted
							// afterwards.
							if(verifyAfterSign){
								File m = File.createTempFile("signed", ".p7m");
								outPath = m.getAbsolutePath();
							}
							

							CMSUtils.createCadesSignature(inputFiles[i]
							    		.getAbsolutePath(), outPath, verifier.getCert(), pk, "ACProvider", false,null);
							if(verifyAfterSign){
								if (timestampMode == 0){
									// timestampMode 0 verifies the fresh signature and adds a mark
									// to its first signer.
									SignatureVerify signVerify = CMSUtils.verifySignature(outPath, null, owner.epcStore, new Date(), owner.config);
									CMSUtils.addMarkToSignature(outPath, out.getAbsolutePath(), (Signer)signVerify.getSigner().get(0), owner.config);
									
								} else if (timestampMode == 1) {
									TSDUtils.createTsd(outPath, out.getAbsolutePath(),inputFiles[i].getName() , "application/pkcs7-mime", owner.config);
								}
							}
							
							if(verifyAfterSign){
								new File(outPath).delete();	
							}
							results.add("OK");
						} else if (signatureType == 1){
							
							
							String outPath = out.getAbsolutePath();
							
							CMSUtils.addCadesSignature(inputFiles[i].getAbsolutePath(), outPath, verifier.getCert(), pk, "ACProvider", owner.config, verifyAfterSign,null);
							
							results.add("OK");
						} else if (signatureType == 2){
							
							String outPath = out.getAbsolutePath();
							CMSUtils.createCadesCounterSignature(inputFiles[i].getAbsolutePath(),
									outPath, verifier.getCert(), pk,
									"ACProvider", counterSigner, owner.config, verifyAfterSign,null);

							
							results.add("OK");							
						} 
						
					} else 	if (signMode == 1){
						if (signatureType == 0 || signatureType == 1){
							String outPath = out.getAbsolutePath();
								// The flag after the appearance is true exactly when no appearance
								// was set.
								PDFUtils.createPdfSignature(inputFiles[i]
										.getAbsolutePath(), outPath, verifier.getCert(), pk,
										"ACProvider", owner.config, apparence ,apparence == null, verifyAfterSign, owner.epcStore, false,null);
								results.add("OK");
						}
					}
					// The output is replaced by delete-then-move; the move copies across drives, and
					// a move that fails throws, so the file gets an error instead of "OK".
					if (out.exists()){
						
						// Missing parent folders of the output are created first.
						if (!this.outputFiles[i].getParentFile().exists())
							this.outputFiles[i].getParentFile().mkdirs();
						
					 
						this.outputFiles[i].delete();						
						Files.move(out.toPath(), this.outputFiles[i].toPath(), StandardCopyOption.REPLACE_EXISTING);
					}
			} catch (Exception e) {
				// For example, an exception whose cause is a SignatureException with the message
				// "KO-OTP" becomes "Pin Otp Non Valido". The loop then breaks, and done shows the
				// later files as not processed.
				String es = e.getMessage();
				if (
						e instanceof SignatureException || 
						(e.getCause() != null && e.getCause() instanceof  SignatureException)
					) {
					if ( e.getCause() != null && e.getCause() instanceof  SignatureException)
						es = e.getCause().getMessage();
					else
						es = e.getMessage();
					
					if ("KO-OTP".equals(es)) es =  "Pin Otp Non Valido";
							
				} 				
				// an exception without a message is shown by its name
				if (es == null) es = e.toString();
				// a failed move into place replaces the "OK" that signing already added for this file
				if (results.size() > i) results.remove(i);
				results.add(es);
				if (es.endsWith("PIN_INCORRECT") || es.endsWith("Pin Otp Non Valido")) break;
								
				
			}
			try {
				// Progress is the share of files done: with 4 files it goes 25, 50, 75, 100.
				setProgress(100 * ( i +1) / total);
			} catch (Exception e) {
			}
		}		
		}
		// After a break the array is shorter than inputFiles, and done marks the missing indexes
		// as not processed.
		this.results = results.toArray(new String[results.size()]);
		return null;
	}

	public final void done() {
		try {
			get();
		} catch (Exception e) {
			// signAll failed before its loop, e.g. on the key: its error is the first file's result
			results = new String[] {String.valueOf(e.getCause() != null ? e.getCause().getMessage() : e.getMessage())};
		}
		statusLabel.setText("Operazione di firma Terminata");		
		progressBar.setValue(progressBar.getMaximum());

		this.owner.setStep(3);
		
		JLabel html = this.owner.getResultLabel();
		String esito = "<html>Esito Operazioni di firma<ul>";
		// There is one list entry per input file, paired by index with outputFiles and results, so
		// outputFiles must be at least as long as inputFiles.
		for (int i = 0; i < inputFiles.length; i++) {

			esito+="<li><font>File <A HREF=\"file:/"+  inputFiles[i].getAbsolutePath() + "\">"  + inputFiles[i].getAbsolutePath() + "</font>\n";
			
			esito+="<ol><li><font>Output <A HREF=\"file:/"+  outputFiles[i].getAbsolutePath() + "\">"  + outputFiles[i].getAbsolutePath() + "</font>\n";
			// Example: with three files where the second fails on "PIN_INCORRECT", results holds
			// "OK" and that message, so the third file shows "Non elaborato" in red.
			if (results != null && i < results.length){
				if (results[i].equals("OK")){
					esito+="<li><font>Messaggio Esito " + results[i] +"</font>\n</ol>";
				} else {
					esito+="<li><font color=red>Messaggio Esito " + results[i] +"</font>\n</ol>";
				}
			} else {
				esito+="<li><font color=red>Messaggio Esito Non elaborato</font>\n</ol>";
			}		
		}
		esito+="</ul></html>";
		html.setText(esito);
	}

	@Override
	protected final Object doInBackground() throws Exception {		
		// signAll always returns null; the outcome travels in the results field, which done reads.
		return signAll();
	}

}
