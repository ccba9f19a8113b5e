/*
 * Runs a three-step signing wizard in an undecorated window that the user drags with the mouse.
 * The constructor places four panels on one shared area with absolute bounds. It optionally
 * performs a remote-signing login and stores the resulting password or session in the shared
 * ConfigParameter. It then starts a SignatureInitRunner through a PleaseWaitWorker with its wait
 * dialog. initialize fills the proposed output path, loads certificates from the "AKS" KeyStore
 * and sets up the envelope choices. setStep decides which panel and buttons are visible. The Next
 * handler moves from step 1 to step 2, and at step 2 builds a SigningWorker request for the
 * progress panel.
 */
package it.ralvanex.arubasign.gui;

import arubasign.pdf.PDFViewer;

import it.ralvanex.ca.provider.remotesign.ASUtils;
import it.ralvanex.ca.provider.remotesign.CNSSession;
import it.ralvanex.ca.utils.ApplicationUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.ca.x509.X509Utils;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Finestra che guida il processo di firma: la prima pagina prende i parametri
 * dall'utente (file da firmare, certificato, pin), la seconda chiede conferma
 * indicando se il certificato ha validità legale, la terza mostra l'esito.
 */
public class frmSignature extends JFrame implements MouseListener, MouseMotionListener {

    /**
     * Panel shown only at step 3; its label is exposed through getResultLabel.
     */
    private ResultPanel resultPanel;
    
    /**
     * These panels share the bounds 0,80,450,400 on the background panel, and setStep keeps only
     * one of the step panels visible at a time.
     */
    ProgressPanel progressPanel;
    SignatureConfirmPanel certPanel;
    SignaturePanel filePanel;

    /**
     * Package-visible so the listener classes, which receive this frame, can reach them; their
     * enabled state is recomputed on every setStep call.
     */
    JButton backButton;
    JButton nextButton;
        
    /**
     * Hidden at the start of initialize and shown again only by setStep(3).
     */
    private JButton closeButton;
    private JButton closeIconButton;
        
    private JPanel backgroundPanel;
    /**
     * Screen position of the last mouse press and the frame location at that moment, both set in
     * mousePressed and read by mouseDragged; a drag relies on a press having happened first.
     */
    private Point dragStart;
    private Point windowOrigin;

    /**
     * Assigned in the constructor just before it runs; initialize calls hideWaitDialog on it
     * before any showError, so initialize needs this field already set.
     */
    private PleaseWaitWorker worker = null;
    /**
     * Set by showError and read by the setVisible override, so a window closed on error cannot be
     * shown again.
     */
    private boolean closedOnError = false;

    /**
     * Current wizard step as stored by setStep; it stays 0 until setStep(1) runs, and the Next and
     * Back handlers act only on steps 1 and 2.
     */
    int step = 0;
    /**
     * I File da firmare.
     */
    File[] files = null;
    /**
     * Shared settings object; the constructor clears its remote password and session and may fill
     * them again after a successful login.
     */
    ConfigParameter config;
    /**
     * Passed to X509Utils.verifyX509 for every certificate read in initialize.
     */
    EpcStore epcStore = null;
    /**
     * Loaded in initialize and handed to the SigningWorker request at step 2.
     */
    KeyStore keyStore = null;

/**
 * Se i file firmati devono essere salvati sovrascrivendo i file originali
 * o costruendo  il path con altri criteri
 */
    int sourceMode;
    /**
     * Passed unchanged to the request as its counter signer.
     */
    Signer signer;
    /**
     * Shown as the output path when several files are selected, and passed to every
     * resolveOutputFile call.
     */
    File rootFolder;

    /**
     * Starts at 1 and is only ever changed to 0 in initialize, when any selected path lacks a .PDF
     * ending.
     */
    private int signMode = 1;   // 0 CAdES, 1, PAdES

    /**
     * Creates new form frmSignature
     */
    public frmSignature(File[] files, ConfigParameter config, EpcStore epcStore, int sourceMode, final Signer signer, File rootFolder) {
        // The whole body is wrapped so that any Throwable, including the checked "Operazione
        // Annullata" exception, leaves through rethrow without a throws clause.
        try {
            this.rootFolder = rootFolder;
            this.files = files;
            this.sourceMode = sourceMode;
            this.signer = signer;
            this.config = config;
            // Credentials from an earlier run are cleared, so they are stored again only after a
            // successful login below.
            this.config.setPasswordAS("");
            this.config.setCnssession(null);
            this.epcStore = epcStore;
                  
            backgroundPanel =  new ImagePanel("/it/ralvanex/arubasign/gui/resource/sfondo_firma.jpg", true);       
            resultPanel = new ResultPanel();
            progressPanel = new ProgressPanel();
            certPanel = new SignatureConfirmPanel();
            filePanel = new SignaturePanel();
            nextButton = new JButton();
            backButton = new JButton();
            closeButton = new JButton();
            closeIconButton = new JButton();

            setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
            setTitle("Firma");
            setUndecorated(true);
            setResizable(false);
            
            // A null layout means that every component is placed only by its setBounds call.
            getContentPane().setLayout(null);

            backgroundPanel.setPreferredSize(new Dimension(450, 550));
            
            backgroundPanel.setLayout(null);
                    
            backgroundPanel.add(resultPanel);
            resultPanel.setBounds(0, 80, 450, 400);
                
            backgroundPanel.add(progressPanel);
            progressPanel.setBounds(0, 80, 450, 400);
            
            backgroundPanel.add(certPanel);
            certPanel.setBounds(0, 80, 450, 400);
            
            backgroundPanel.add(filePanel);
            filePanel.setBounds(0, 80, 450, 400);
            
            nextButton.setLabel("Avanti");
            
            nextButton.setPreferredSize(new Dimension(75, 23));
            nextButton.addActionListener(new SignatureNextListener(this));
            backgroundPanel.add(nextButton);
            // The buttons sit in one row at y 500: Close at x 180, Back at x 260 and Next at x
            // 340.
            nextButton.setBounds(340, 500, 75, 23);
            
            backButton.setLabel("Indietro");
            
            backButton.setPreferredSize(new Dimension(75, 23));
            backButton.addActionListener(new SignatureBackListener(this));
            backgroundPanel.add(backButton);
            backButton.setBounds(260, 500, 75, 23);
            
            closeButton.setLabel("Chiudi");
            
            closeButton.setPreferredSize(new Dimension(75, 23));
            closeButton.addActionListener(new SignatureCloseListener(this));
            backgroundPanel.add(closeButton);
            closeButton.setBounds(180, 500, 75, 23);
            
            closeIconButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png"))); // NOI18N
            closeIconButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
            closeIconButton.setFocusPainted(false);
            closeIconButton.setOpaque(false);
            closeIconButton.addActionListener(new SignatureCloseIconListener(this));

            backgroundPanel.add(closeIconButton);
            // The close icon sits in the top-right corner, replacing the title-bar button that
            // setUndecorated removed.
            closeIconButton.setBounds(440, 0, 18, 18);
            
            getContentPane().add(backgroundPanel);
            backgroundPanel.setBounds(0, 0, 460, 558);

            Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
            // Centers the 457x558 window; the cast applies to the difference before the integer
            // division. For a 1920x1080 screen, x = 1463 / 2 = 731 and y = 522 / 2 = 261.
            setBounds((int)(d.getWidth()-457) / 2,(int)(d.getHeight()-558) / 2,457,558);

            filePanel.setConfig(this.config);

            setIconImage(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage());

            // The window has no title bar, so mousePressed and mouseDragged provide the only way
            // to move it.
            addMouseListener(this);
            addMouseMotionListener(this);

            try {
                ImageIO.read(getClass().getResourceAsStream("/it/ralvanex/arubasign/gui/resource/sfondo.png"));
            } catch (IOException e) {
            }

            // The remote login runs only when a remote user name is configured; ASUseCNS "S"
            // selects the CNS session path, and any other value selects a plain password check.
            if (this.config.getUserNameAS() != null && !this.config.getUserNameAS().equals("")) {
                if (this.config.getASUseCNS().equals("S")) {
                    frmPassword pwd = new frmPassword(JOptionPane.getFrameForComponent(this), true,this.config);
                    pwd.setVisible(true);
                    // The entered PIN is read right after the dialog is shown; the special values
                    // "-2" and "-1" are handled after the loop by throwing "Operazione Annullata"
                    // and by showing the no-remote-signing warning.
                    String pass = pwd.getPassword();
                    int loginResult;
                    CNSSession cnssession = null;
                    cnssession = CMSUtils.createCNSSession(this.config.getUserNameAS(),  this.config.getUserDomainAS(), pass);
                    loginResult = cnssession.getError_code();
                    // When the first result is -4, the retry loop is skipped entirely and only the
                    // server error is shown.
                    if (loginResult != -4) {
                        // The loop retries until the user gives "-1" or "-2" or the session
                        // reports 0. Results -4, 1 and 4 show their message and break out. For -1
                        // or -2, the message is shown and the user is asked again. For example, a
                        // wrong PIN (-1) shows "Pin non valido", and a correct second entry (0)
                        // ends the loop.
                        while (!pass.equals("-1") && !pass.equals("-2") && loginResult != 0) {
                            if (loginResult == -1) {	// Pin errato
                                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Pin non valido POSSIBILE BLOCCO CARTA", "Attenzione", JOptionPane.ERROR_MESSAGE);
                            } else if (loginResult == -4) {
                                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Impossibile accedere al server", "Attenzione", JOptionPane.ERROR_MESSAGE);
                                break;
                            } else {
                                if (loginResult == -2) {
                                    JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Nessuna CNS Trovata", "Attenzione", JOptionPane.ERROR_MESSAGE);
                                } else {
                                    if (loginResult == 1) {
                                        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Utente Firam Remota non valido", "Attenzione", JOptionPane.ERROR_MESSAGE);
                                        break;
                                    } else if (loginResult == 4) {
                                        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "CNS Non Valida per l'utente configurato", "Attenzione", JOptionPane.ERROR_MESSAGE);
                                        break;
                                    }
                                }
                            }
                            // The stored password is set to "-1" before the dialog is shown again;
                            // if getPassword still returns "-1", the loop ends through the warning
                            // branch.
                            pwd.setPassword("-1");
                            pwd.setVisible(true);
                            pass = pwd.getPassword();
                            cnssession = CMSUtils.createCNSSession(this.config.getUserNameAS(), this.config.getUserDomainAS(), pass);
                            loginResult = cnssession.getError_code();
                        }
                    } else {
                        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Impossibile accedere al server", "Attenzione", JOptionPane.ERROR_MESSAGE);
                    }
                    pwd.dispose();
                    // After a break on -4, nothing is stored and no exception is thrown. After a
                    // break on 1 or 4, no branch matches, so the password and session stay
                    // cleared.
                    if (loginResult != -4) {
                        if (pass.equals("-2")) {
                            throw new Exception("Operazione Annullata");
                        } else if (pass.equals("-1")) {
                            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Non sarà possibile procedere con la firma remota", "Attenzione", JOptionPane.WARNING_MESSAGE);
                            this.config.setPasswordAS("");
                        } else if (cnssession.getError_code()==0){
                            // The temporary password and the session are kept only for a result of
                            // 0; initialize later reads the session's getTmp_otp to prefill the
                            // PIN field.
                            this.config.setPasswordAS(cnssession.getTmp_password());
                            this.config.setCnssession(cnssession);
                        }
                    }
                } else {
                    frmPassword pwd = new frmPassword(JOptionPane.getFrameForComponent(this), true,this.config);
                    pwd.setVisible(true);
                    String pass = pwd.getPassword();
                    int loginResult;
                    // The password path handles fewer codes than the CNS path: -1 shows a message,
                    // -4 breaks out, and any other nonzero result prompts again without a message.
                    loginResult = ASUtils.checkPassword(this.config,pass);

                    if (loginResult != -4) {

                        while (!pass.equals("-1") && !pass.equals("-2") && loginResult != 0) {
                            if (loginResult == -1) {	// Password errata
                                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Password non valida", "Attenzione", JOptionPane.ERROR_MESSAGE);
                            } else  if (loginResult == -4) {
                                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Impossibile accedere al server", "Attenzione", JOptionPane.ERROR_MESSAGE);
                                break;
                            }
                            pwd.setPassword("-1");
                            pwd.setVisible(true);
                            pass = pwd.getPassword();
                            loginResult = ASUtils.checkPassword(this.config,pass);

                        }
                    } else {
                        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Impossibile accedere al server", "Attenzione", JOptionPane.ERROR_MESSAGE);
                    }
                    pwd.dispose();
                    // Only a result of 0 can reach the final else, since the loop otherwise ends
                    // only through "-1", "-2" or a -4 break; a -4 result skips this whole block.
                    if (loginResult != -4) {
                        if (pass.equals("-2")) {
                            throw new Exception("Operazione Annullata");
                        }
                        if (pass.equals("-1")) {
                            JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), 
                            "Non sarà possibile procedere con la firma remota", "Attenzione", JOptionPane.WARNING_MESSAGE);
                            this.config.setPasswordAS("");
                        } else {
                            this.config.setPasswordAS(pass);
                        }
                    }
                }
            }
            
            this.worker = new PleaseWaitWorker(null, new SignatureInitRunner(this));
            // The worker is created with a null first argument and a SignatureInitRunner bound to
            // this frame, and it runs with the wait dialog enabled.
            this.worker.runWithWaitDialog(true);
        } catch (Throwable t) {
            // The value returned by rethrow is never used, because rethrow always throws; the
            // throw keyword only tells the compiler that this path ends here.
            throw rethrow(t);
        }
    }
    
    /**
     * Shows the message, then hides and disposes the frame. The flag is set last, so the
     * setVisible(false) call above passes through the override unchanged.
     */
    public final void showError(String text) {
        JOptionPane.showMessageDialog(frmSignature.this, text, "Errore", JOptionPane.ERROR_MESSAGE);
        frmSignature.this.setVisible(false);
        frmSignature.this.dispose();
        closedOnError = true;
    }

    // chiusa da showError: il setVisible(true) dei chiamanti dopo il costruttore non la riapre
    @Override
    public void setVisible(boolean visible) {
        // Hiding is never blocked; only a request to show the window is turned into false once
        // closedOnError is set.
        super.setVisible(visible && !closedOnError);
    }

    public final void initialize() {
        try {
            // Close stays hidden through steps 1 and 2 and is shown again by setStep(3).
            closeButton.setVisible(false);
            ArubaSignLogger.get().log(Level.INFO,"Inizializzo Finestra Firma");        
            // An empty array raises "Errore Nessun file selezionato". With several files, the
            // output field shows rootFolder and is filled only when the first entry is a regular
            // file.
            if (files.length > 0) {
                if (files.length > 1) {
                    if (files[0].isFile()) {
                        filePanel.getFileField().setText(rootFolder.getAbsolutePath());
                    }
                } else {
                    // In source mode 0 the output field stays editable and a file name is
                    // proposed. A .PDF file (checked case-insensitively) keeps its own path unless
                    // getPreferpdfcades is "S"; any other file gets ".p7m". For example, "a.txt"
                    // becomes "a.txt.p7m", while "a.pdf" stays "a.pdf" when the preference is not
                    // "S".
                    if (this.sourceMode == 0) {
                        filePanel.getFileField().setEnabled(true);
                        filePanel.getBrowseButton().setEnabled(true);
                        if (files[0].isFile()) {
                            if (files[0].getAbsolutePath().toUpperCase().endsWith(".PDF")) {
                                if (config.getPreferpdfcades().equals("S")) {
                                    filePanel.getFileField().setText(files[0].getAbsolutePath() + ".p7m");
                                } else
                                    filePanel.getFileField().setText(files[0].getAbsolutePath());
                            } else {
                                filePanel.getFileField().setText(files[0].getAbsolutePath() + ".p7m");
                            }
                        } else {
                            filePanel.getFileField().setText(files[0].getAbsolutePath());
                        }
                    } else if (this.sourceMode == 1) {
                        filePanel.getFileField().setEnabled(false);
                        filePanel.getBrowseButton().setEnabled(false);
                        filePanel.getFileField().setText(files[0].getAbsolutePath());
                    } else if (this.sourceMode == 2) {
                        filePanel.getFileField().setEnabled(false);
                        filePanel.getBrowseButton().setEnabled(false);
                        filePanel.getFileField().setText(files[0].getAbsolutePath());
                    }
                }

                setStep(1);
                
                filePanel.getPinField().setText("");
                
                Image image = new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage();
                
                if (ApplicationUtils.runningOnJava6()) {
                    this.setIconImage(image);
                }

                //selezione certificati in smartcard
                try {
                    ArubaSignLogger.get().log(Level.INFO,"Inizializzo Key Store");                                
                    // The single-argument KeyStore.load takes a KeyStore.LoadStoreParameter, so
                    // the ConfigParameter passed here must implement that interface.
                    keyStore = KeyStore.getInstance("AKS");
                    keyStore.load(config);
                    ArubaSignLogger.get().log(Level.INFO,"Caricamento Completato");                     
                    Enumeration it = keyStore.aliases();

                    Vector<X509Verify> certs = new Vector();
                    X509Verify firstQualified = null;
                    // Each alias is verified against the current date and epcStore and added in
                    // enumeration order, whether qualified or not; only the first qualified
                    // certificate is kept for preselection.
                    while (it.hasMoreElements()) {
                        String alias = (String) it.nextElement();
                        ArubaSignLogger.get().log(Level.INFO, "Alis:" + alias);                        
                        X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                        X509Verify verify = X509Utils.verifyX509(cert, new Date(), epcStore, config, false);
                        verify.setPublicAlias(alias);

                        if (firstQualified == null && verify.isQualified()) {
                            firstQualified = verify;
                        }
                        
                        certs.add(verify);
                    }
                    
                    if (certs.size() == 0) {
                        // The wait dialog is hidden before showError, so the error box does not
                        // appear behind it; after the return, the frame is already disposed.
                        this.worker.hideWaitDialog();
                        showError("Impossibile selezionare un certificato.\nInserire una smartcard o impostare uno user name di firma remota\nnell\u2019apposita sezione Opzioni e Parametri");
                        return;
                    } else {
                        // Without a qualified certificate, the selection stays where
                        // DefaultComboBoxModel puts it, which is the first entry of a non-empty
                        // vector.
                        filePanel.getCertCombo().setModel(new DefaultComboBoxModel(certs));
                        
                        if (firstQualified != null) {
                            filePanel.getCertCombo().setSelectedItem(firstQualified);
                        }

                        filePanel.getCertCombo().setRenderer(new CertificateCellRenderer());
                    }
                    
                    // A single path without a .PDF ending forces CAdES for the whole batch. For
                    // example, {a.pdf, b.docx} sets signMode to 0 at b.docx and stops the scan.
                    for (int i=0; i<files.length; i++) {
                        if (!files[i].getAbsoluteFile().toString().toUpperCase().endsWith(".PDF")) {
                            this.signMode = 0;
                            break;
                        }
                    }

                    final X509Verify vSelected = (X509Verify) filePanel.getCertCombo().getSelectedItem();
                    
                    // A selected alias starting with "AS" gets the remote-signing setup. If a
                    // session exists from the CNS login, its one-time code fills the PIN field,
                    // the field is locked and Next is enabled. Otherwise, the SMS, call and OTP
                    // controls appear only when GuiConfig's getEnableExtendAuth is exactly "true".
                    if (vSelected != null && vSelected.getPublicAlias().startsWith("AS")) {
                        if (this.config!=null && this.config.getCnssession()!=null) {
                                filePanel.getPinField().setText(this.config.getCnssession().getTmp_otp());
                                nextButton.setEnabled(true);
                                filePanel.getPinField().setEnabled(false);
                                filePanel.getSmsButton().setVisible(false);
                                filePanel.getCallButton().setVisible(false);
                                filePanel.getOtpLabel().setVisible(false);
                        } else {
                            if (!GuiConfig.getInstance().getEnableExtendAuth().equals("true"))  {
                                filePanel.getSmsButton().setVisible(false);
                                filePanel.getCallButton().setVisible(false);
                                filePanel.getOtpLabel().setVisible(false);
                            } else {
                                filePanel.getSmsButton().setVisible(true);
                                filePanel.getCallButton().setVisible(true);
                                filePanel.getOtpLabel().setVisible(true);
                            }
                        }
                    } else {
                        // For any other certificate the PIN is typed by hand, so the field is
                        // cleared and enabled and the remote controls are hidden.
                        filePanel.getPinField().setText("");
                        filePanel.getPinField().setEnabled(true);
                        filePanel.getSmsButton().setVisible(false);
                        filePanel.getCallButton().setVisible(false);
                        filePanel.getOtpLabel().setVisible(false);
                    }

                    Vector parIntestazioni = new Vector();
                    // In CAdES-only mode, the format combo follows the timestamp box's state at
                    // this moment. The graphic and invisible radios are hidden, and only the P7M
                    // envelope is offered.
                    if (this.signMode==0) {
                        if (filePanel.getTimestampBox().isSelected()) {
                            filePanel.getFormatCombo().setEnabled(true);
                        } else {
                            filePanel.getFormatCombo().setEnabled(false);
                        }                                    
                        filePanel.getGraphicRadio().setVisible(false);
                        filePanel.getInvisibleRadio().setVisible(false);
                        // These labels are also used as values: the step-2 handler compares the
                        // selected item with the exact CAdES text to choose the sign mode, so
                        // changing a label here changes which mode is used.
                        parIntestazioni.add("Busta Crittografica P7M (CAdES)");
                        filePanel.getEnvelopeTypeCombo().setModel(new DefaultComboBoxModel(parIntestazioni));                                    
                    } else if (this.signMode==1) {
                        filePanel.getFormatCombo().setEnabled(false);                                
                        filePanel.getGraphicRadio().setVisible(true);
                        filePanel.getInvisibleRadio().setVisible(true);
                        parIntestazioni.add("Busta Crittografica P7M (CAdES)");
                        parIntestazioni.add("Aggiungi la firma al PDF");                                    
                        filePanel.getEnvelopeTypeCombo().setModel(new DefaultComboBoxModel(parIntestazioni));                                    
                        // In source mode 0, the preselected envelope follows getPreferpdfcades. In
                        // the other modes, it follows the first file's extension.
                        if (this.sourceMode == 0) {                                                                             
                            if (this.config.getPreferpdfcades().equals("S")) {
                                filePanel.getEnvelopeTypeCombo().setSelectedItem("Busta Crittografica P7M (CAdES)");                                            
                            } else {
                                filePanel.getEnvelopeTypeCombo().setSelectedItem("Aggiungi la firma al PDF");                                            
                            }
                        } else {
                            if ((this.files[0].getAbsoluteFile().toString().toUpperCase().endsWith(".PDF"))) {
                                filePanel.getEnvelopeTypeCombo().setSelectedItem("Aggiungi la firma al PDF");                                          
                            } else {
                                filePanel.getEnvelopeTypeCombo().setSelectedItem("Busta Crittografica P7M (CAdES)");
                            }
                        }
                    }                
                } catch (Exception e) {
                    // The exception is logged with its stack trace, and its message is added to
                    // the text shown in the error box.
                    ArubaSignLogger.get().log(Level.SEVERE, e.getMessage(), e);                                
                    // as with no certificates: the wait dialog goes first, then showError disposes the window
                    this.worker.hideWaitDialog();
                    showError("Impossibile leggere i certificati della smartcard:\n" + e.getMessage());
                }

                // Fine selezione certificati in smartcard
            } else {
                // Thrown inside the outer try and rethrown unchecked, so an empty selection leaves
                // initialize as an exception rather than as an error box.
                throw new Exception("Errore Nessun file selezionato");
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public final JButton getNextButton() {
        return nextButton;
    }

    // 1 pannello 1, 2 pannello 2, 3 esito
    public final void setStep(int value) {
        // The step is stored before the panels change, because the Next and Back handlers choose
        // their branch from this field.
        this.step=value;
        if (value==1) {
            filePanel.setVisible(true);
            certPanel.setVisible(false);
            resultPanel.setVisible(false);
            progressPanel.setVisible(false);

            // On step 1, Back is shown but disabled, and Next is enabled only when the PIN field
            // holds at least one character.
            backButton.setEnabled(false);
            backButton.setVisible(true);
            nextButton.setVisible(true);

            if (filePanel.getPinField().getPassword()!=null && filePanel.getPinField().getPassword().length>0) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }
        } else if (value==2) {
            filePanel.setVisible(false);
            certPanel.setVisible(true);
            resultPanel.setVisible(false);
            progressPanel.setVisible(false);

            backButton.setEnabled(true);
            backButton.setVisible(true);
            nextButton.setVisible(true);

            // On step 2, Next depends on the confirmation checkbox, so signing cannot start until
            // the user accepts.
            if (certPanel.getAcceptCheckBox().isSelected()) {
                nextButton.setEnabled(true);
            } else {
                nextButton.setEnabled(false);
            }

            // The label text depends on isQualified of the certificate currently selected in the
            // step-1 combo.
            X509Verify verify = (X509Verify) filePanel.getCertCombo().getSelectedItem();

            if (verify.isQualified()) {
                certPanel.getSigningLabel().setText("Si sta firmando con un certificato a validità legale.");
            } else {
                certPanel.getSigningLabel().setText("Si sta firmando con un certificato che non a validità legale.");
            }
            // The open button is offered only when exactly one file is being signed.
            if (files.length>1)
            	certPanel.getOpenButton().setVisible(false);
            else
            	certPanel.getOpenButton().setVisible(true);
        } else if (value==3) {
            // Step 3 hides all step panels except the result and removes Back and Next, leaving
            // Close as the way out.
            filePanel.setVisible(false);
            certPanel.setVisible(false);
            resultPanel.setVisible(true);

            progressPanel.setVisible(false);

            backButton.setVisible(false);
            nextButton.setVisible(false);
            
            closeButton.setVisible(true);
        }
    }

   
    public final File[] getFiles() {
    	// Returns the array held in the field itself, so changes made through it affect the files
    	// that later steps sign.
    	return this.files;
    }

    public final JLabel getResultLabel() {
        return resultPanel.getResultLabel();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // Runs SignatureAppLauncher on the event dispatch thread instead of the calling thread.
        java.awt.EventQueue.invokeLater(new SignatureAppLauncher());
    }
    
    /**
     * Converts a frame-relative mouse point to screen coordinates by adding the frame's screen
     * location. For example, a frame at (731,261) and a click at (20,10) give (751,271).
     */
    private Point toScreenPoint(MouseEvent e) {
       Point mousePoint = e.getPoint();
       Point windowPoint = getLocationOnScreen();
       return new Point((int) (windowPoint.getX() + mousePoint.getX()), (int) (windowPoint.getY() + mousePoint.getY()));
    }
    
    public void mouseClicked(MouseEvent e) {

    }
    
    public void mousePressed(MouseEvent e) {
       dragStart = toScreenPoint(e);
       windowOrigin = getParentFrame(this).getLocation();
    }

    public void mouseReleased(MouseEvent e) {

    }

    public void mouseEntered(MouseEvent e) {

    }
    
    public void mouseExited(MouseEvent e) {

    }
   
    /**
     * Screen coordinates are used because the frame-relative mouse point shifts as the window
     * moves. For a press at (751,271) with the window at (731,261), a drag to (801,291) gives an
     * offset of (50,20), and the window moves to (781,281).
     */
    public void mouseDragged(MouseEvent e) {
      Point current = toScreenPoint(e);
      Point offset = new Point((int) current.getX() - (int) dragStart.getX(), (int) current.getY()
            - (int) dragStart.getY());
      JFrame window = getParentFrame(this);
      window.setLocation(new Point((int) (windowOrigin.getX() + offset.getX()), (int) (windowOrigin.getY() + offset.getY())));
    }
    
    public void mouseMoved(MouseEvent e) {

    }
    
    /**
     * Walks up the parent chain until it finds a JFrame; the callers pass this frame, so the loop
     * returns at once.
     */
    private static JFrame getParentFrame(Container c) {
       Container parent = c;
    
       while (!(parent instanceof JFrame)) {
          parent = parent.getParent();
       }
    
       return (JFrame) parent;
    }

    void nextButtonActionPerformed(ActionEvent evt) {
        // Step 1 warns about an expired or soon-expiring certificate but always moves on to step
        // 2, because setStep(2) runs whatever the dates are.
        if (this.step == 1) {
            X509Verify selected = (X509Verify) filePanel.getCertCombo().getSelectedItem();
            if (new Date().after(selected.getCert().getNotAfter())) {
                JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), "Si sta Tentando di firmare con un certificato non valido", "Attenzione", JOptionPane.WARNING_MESSAGE);
            } else {
                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
                // A reminder time of "0" turns the reminder off. Otherwise it is read as a number
                // of days. For example, "30" sets the limit to now plus 30 × 86400000 ms, so a
                // certificate ending in 10 days triggers the message, with <DATE> replaced by its
                // dd/MM/yyyy expiry.
                if (!GuiConfig.getInstance().getReminderTime().equals("0")) {
                    // avviso se il certificato scade entro il numero di giorni configurato
                    Date limit = new Date(new Date().getTime() + 86400000L * Long.parseLong(GuiConfig.getInstance().getReminderTime()));
                    if (selected.getCert().getNotAfter().before(limit)) {
                        String message = GuiConfig.getInstance().getReminderText()
                                .replace("<DATE>", format.format(selected.getCert().getNotAfter()));
                        JOptionPane.showMessageDialog(JOptionPane.getFrameForComponent(this), message, "Attenzione", JOptionPane.WARNING_MESSAGE);
                    }
                }
            }
            setStep(2);
            return;
        }
        if (this.step == 2) {
            certPanel.setVisible(false);
            SigningWorker request = new SigningWorker();
            String envelope = filePanel.getEnvelopeTypeCombo().getSelectedItem().toString();
            // The CAdES envelope uses timestamp mode 0 when the format item starts with "Formato
            // .P7M" and mode 1 otherwise. Any other envelope label selects sign mode 1, with an
            // optional appearance built from the first file only.
            if (envelope.equals("Busta Crittografica P7M (CAdES)")) {
                request.setSignMode(0);
                if (filePanel.getFormatCombo().getSelectedItem().toString().startsWith("Formato .P7M")) {
                    request.setTimestampMode(0);
                } else {
                    request.setTimestampMode(1);
                }
            } else {
                request.setSignMode(1);
                if (filePanel.getGraphicRadio().isSelected()) {
                    Image image = new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage();
                    request.setApparence(PDFViewer.checkApparence(files[0].getAbsolutePath(), image));
                }
            }
            request.setVerifier((X509Verify) filePanel.getCertCombo().getSelectedItem());
            request.setKeyStore(keyStore);
            ArrayList<File> inputFiles = new ArrayList<>();
            ArrayList<File> outputFiles = new ArrayList<>();
            // Only regular files are added, and each gets exactly one output entry, so the input
            // and output arrays stay aligned by index while directories are skipped.
            for (int i = 0; i < files.length; i++) {
                if (files[i].isFile()) {
                    inputFiles.add(files[i]);
                    // The target is rebuilt from the field text on every iteration, so the .P7M
                    // trimming below never carries over to the next file.
                    File target = new File(filePanel.getFileField().getText());
                    File output = null;
                    try {
                        if (this.sourceMode == 0) {
                            // The PDF mode passes the suffix "_signed" with no extension,
                            // timestamp mode 1 passes ".tsd", and plain CAdES passes ".p7m".
                            if (request.getSignMode() == 1) {
                                output = FileDialogs.resolveOutputFile(this, files[i], target, "_signed", "", rootFolder);
                            } else if (request.getTimestampMode() == 1) {
                                output = FileDialogs.resolveOutputFile(this, files[i], target, null, ".tsd", rootFolder);
                            } else {
                                // For a single file, a trailing .P7M typed in the field is
                                // stripped before resolveOutputFile adds ".p7m". For example,
                                // "a.pdf.p7m" becomes "a.pdf" and then "a.pdf.p7m" again, not
                                // "a.pdf.p7m.p7m".
                                if (files.length == 1 && target.getCanonicalPath().toUpperCase().endsWith(".P7M")) {
                                    target = new File(target.getCanonicalPath().substring(0, target.getCanonicalPath().lastIndexOf(".")));
                                }
                                output = FileDialogs.resolveOutputFile(this, files[i], target, null, ".p7m", rootFolder);
                            }
                        } else if (this.sourceMode == 1) {
                            // Source modes 1 and 2 write to the path in the locked field as it
                            // stands, with no resolution step.
                            output = new File(filePanel.getFileField().getText());
                        } else if (this.sourceMode == 2) {
                            output = new File(filePanel.getFileField().getText());
                        }
                    } catch (IOException e) {
                        // Any IOException from path building abandons the signing step: no request
                        // is started and the certificate panel is shown again.
                        setStep(2);
                        return;
                    }
                    outputFiles.add(output);
                }
            }
            request.setInputFiles(inputFiles.toArray(new File[inputFiles.size()]));
            request.setOutputFiles(outputFiles.toArray(new File[outputFiles.size()]));
            // The status is the selected envelope label, which is the same text compared above to
            // choose the sign mode.
            request.setStatus((String) filePanel.getEnvelopeTypeCombo().getSelectedItem());
            // The PIN is handed over as the char array returned by getPassword.
            request.setPin(filePanel.getPinField().getPassword());
            // The timestamp flag is only ever set to true here, never explicitly to false.
            if (filePanel.isTimestampRequested()) {
                request.setVerifyAfterSign(filePanel.isTimestampRequested());
            }
            // The request's signature type is the source mode, 0, 1 or 2, taken unchanged from the
            // constructor.
            request.setSignatureType(this.sourceMode);
            request.setCounterSigner(this.signer);
            // From here, the signing run belongs to the progress panel; Back and Next are hidden
            // so that step 2 cannot be started again from these buttons.
            progressPanel.startSigning(this, request);
            backButton.setVisible(false);
            nextButton.setVisible(false);
        }
    }

    void backButtonActionPerformed(ActionEvent evt) {
        // Back acts only on step 2; on any other step, the click does nothing.
        if (this.step == 2) {
            setStep(1);
        }
    }

    void closeButtonActionPerformed(ActionEvent evt) {
        // Hides and then disposes the frame; the default close operation is also DISPOSE_ON_CLOSE.
        setVisible(false);
        dispose();
    }

    void closeIconButtonActionPerformed(ActionEvent evt) {
        setVisible(false);
        dispose();
    }

    // rilancia eccezioni checked senza dichiararle
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call sites, so the compiler asks for no throws
        // clause. The cast is erased at runtime, so the original Throwable, checked or not, is
        // thrown unchanged.
        throw (T) thrown;
    }
}
