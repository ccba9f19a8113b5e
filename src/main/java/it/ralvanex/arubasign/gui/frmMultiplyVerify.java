/*
 * Verifies a list of files in one pass and shows each file's name and outcome in a two-column
 * table inside an undecorated window. The constructor builds the widgets, clears the placeholder
 * rows, and runs a MultiplyVerifyTaskRunner for this window through a PleaseWaitWorker with a wait
 * dialog. verifyAllFiles picks a verifier from each path's suffix through verifyFile. It turns
 * each result into an HTML label with fillResultLabel and the recursive appendSignerRows and
 * appendMarkRows, and sizes the row to match. A double click or the details button opens frmVerify
 * on the file whose index equals the selected row. Mouse press and drag move the window, since it
 * has no title bar.
 */
package it.ralvanex.arubasign.gui;

import arubasign.pdf.PDFUtils;

import it.ralvanex.ca.tsd.M7MUtils;
import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.tsd.TSDUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.ca.utils.VerifyError;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

/**
	Classe che implementa il pannello di verifica multipla
*/

public class frmMultiplyVerify extends javax.swing.JFrame implements MouseListener, MouseMotionListener {

    /** Costruttore pannello verifica multipla prende in input 
    *	l'elenco dei file da verificare (files)
     * 	gli eventuali parametri di configurazione (config),
     * 	e lo store globale delle root dei certificati
     */
    public frmMultiplyVerify(File[] files, ConfigParameter config, EpcStore store) 
    {
        // initComponents must run first: it creates fileTable with the four empty placeholder rows
        // that the following lines remove.
        initComponents();
        this.files = files;
        this.config = config;
        this.store = store;
        
        // Column 1 holds JLabel objects rather than text, so it needs a renderer that paints the
        // label itself instead of its toString.
        fileTable.getColumnModel().getColumn(1).setCellRenderer(new LabelCellRenderer());
        
        ((DefaultTableModel)fileTable.getModel()).removeRow( 3);
        ((DefaultTableModel)fileTable.getModel()).removeRow( 2);
        ((DefaultTableModel)fileTable.getModel()).removeRow( 1);
        ((DefaultTableModel)fileTable.getModel()).removeRow( 0);
       
    	// The placeholder rows above are removed from index 3 down to 0, so each index still
    	// exists when it is removed. Rows added later therefore start at index 0, which keeps row
    	// i matched to files[i] for setRowHeight and showDetails.
    	worker = new PleaseWaitWorker(null, new MultiplyVerifyTaskRunner(this));
		worker.runWithWaitDialog(true);
		
		// The file column is locked at 250 px and the outcome column is fixed at 400 px, together
		// 650 of the scroll pane's 660 px width.
		fileTable.getColumnModel().getColumn(0).setResizable(false);
		fileTable.getColumnModel().getColumn(0).setMaxWidth(250);
		fileTable.getColumnModel().getColumn(0).setMinWidth(250);
		fileTable.getColumnModel().getColumn(1).setMaxWidth(400);
		fileTable.getColumnModel().getColumn(1).setMinWidth(400);
    }

    /** 
    *	Funzione richiamata al click sul pulsante "Dettagli"
    *	Passo a frmVerify il selected intero in input
    */
    private void showDetails(int selected)
    {
       // The selected row is used directly as an index into files, which holds only because rows
       // were added in the same order as the array.
       frmVerify dlgVerify = new frmVerify(new MultiplyVerifySignatureListener(this),files[selected], config, store);
       dlgVerify.setVisible(true);
    }
    
    /**
     * 
     * @param str_info testo HTML a cui aggiungere le righe
     * @param signer elenco dei firmatari
     * @return stringa HTML con le righe dei firmatari, delle controfirme e delle marche
     */
    final  String appendSignerRows(String str_info, List signer)
    {
        // A signer gets the OK icon only when it is valid and warnign() is false; otherwise it
        // gets the KO icon. After each signer's row, its countersigners and then its marks are
        // appended, so the output is depth-first. For example, signer A with countersigner B and
        // mark M gives rows A, B (followed by B's own marks), then M.
        Iterator iter_signer = signer.iterator();
        String rep = str_info;
        while(iter_signer.hasNext())
        {
            Signer signat = (Signer)iter_signer.next();
            if (signat.isValid() && !signat.warnign())
                rep = rep + "<tr><td>"+signat+"</td><td><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/Sign_OK.png").toString()+"></img></td></tr>";
            else
                rep = rep + "<tr><td>"+signat+"</td><td><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/Sign_KO.png").toString()+"></img></td></tr>";
            
            // The recursion goes as deep as the countersignature nesting, and both
            // getCountersigner and getMark are iterated directly, so each must return a list, even
            // if it is empty.
            rep = appendSignerRows(rep,signat.getCountersigner());
            rep = appendMarkRows(rep,signat.getMark());

        }
         return rep;
    } 
     final  String appendMarkRows(String str_info, List mark)
     {
        // A mark counts as OK only when it is valid and the signer returned by its getSigner has
        // no warning, so getSigner must not return null here.
        Iterator iter_mark = mark.iterator();
        String rep = str_info;
        while(iter_mark.hasNext())
        {
            MarkVerify tsd = (MarkVerify)iter_mark.next();
            if (tsd.isValid() && !tsd.getSigner().warnign())
                rep = rep + "<tr><td>"+tsd+"</td><td><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/marca_ok.png").toString()+"></img></td></tr>";
            else
                rep = rep + "<tr><td>"+tsd+"</td><td><img src="+getClass().getResource("/it/ralvanex/arubasign/gui/resource/marca_bad.png").toString()+"></img></td></tr>";
      
        }
        return rep;

     } 
    /**
     * Chooses a verifier by the upper-cased path suffix, so "doc.p7m" and "DOC.P7M" are treated
     * alike. Each verifier receives the current time as the verification date. Any exception from
     * a verifier becomes a VerifyError with a format message, so failures end up as table text
     * instead of propagating.
     */
    private Verify verifyFile(File ff)
    {
        Verify ret = null;
        String path = ff.getAbsolutePath();
        // The suffix test has no dot and is checked before PDF, so "contract.pdf.p7m" goes to
        // CMSUtils as a signed envelope.
        if (path.toUpperCase().endsWith("P7M")) {
            // Effettua la verifica, gestendo le eventuali eccezioni con messaggio di errore
            try {
                ret = CMSUtils.verifySignature(path, null, store, new Date(), config);
            } catch (Exception ex) {
                ret = new VerifyError("Errore nel formato");
            }
        }
        else if (path.toUpperCase().endsWith("PDF")) {
            try {
                ret = PDFUtils.verifyPdf(path, config, store, new Date());
            } catch (Exception ex) {
                ret = new VerifyError("Errore nel formato");
            }
        }
        else if (path.toUpperCase().endsWith("TSD")) {

            try {
                ret = TSDUtils.verifyTSD(path, null, config, store, new Date());
            } catch (Exception ex) {
                ret = new VerifyError("Errore nel formato");
            }
        }
        else if (path.toUpperCase().endsWith("TST") || path.toUpperCase().endsWith("TSR")) {
            // per TST e TSR non viene effettuata alcuna verifica: serve il file associato (Dettagli)
            ret = new VerifyError("Marca temporale non verificata");
        }  
        else if (path.toUpperCase().endsWith("M7M")) {

            try {
                ret = M7MUtils.M7MVerify(path, config, store, new Date());
            } catch (Exception ex) {
                ret = new VerifyError("Errore nel formato");
            }
        }  
        else {
            // Unknown suffixes produce a VerifyError, as TST and TSR paths do, so no path
            // returns null.
            ret = new VerifyError("Formato Non supportato");
        }

        return ret;
    }

    /**
     * Verifica tutti i file e inserisce nella tabella nome ed esito
     */
    void verifyAllFiles()
    {
        // Runs sequentially over every file. Each file produces exactly one row, whether
        // verification succeeds, fails or the format is unsupported.
        for (int i = 0; i < files.length; i++)
        {
            File file = files[i];
            Verify result = verifyFile(file);
            JLabel label = new JLabel();
            // Top alignment keeps the HTML summary at the top of a row that may be made much
            // taller than its text.
            label.setVerticalAlignment(javax.swing.SwingConstants.TOP);
            label.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            // TST and TSR files get a VerifyError, so fillResultLabel never gets a null result.
            int rowHeight = fillResultLabel(result, label);
            ((DefaultTableModel)fileTable.getModel()).addRow(new Object[]{file.getName(), label});
            // A height of -1 from fillResultLabel leaves the table's default row height for rows
            // that hold only a short message.
            if (rowHeight > 0)
                fileTable.setRowHeight(i, rowHeight);
        }
    }

    /**
     * Imposta nell'etichetta l'esito della verifica
     * @return altezza della riga da usare, oppure -1 per lasciare quella predefinita
     */
    private int fillResultLabel(Verify result, JLabel label)
    {
        // There are three outcomes: an error shows its message; a result with at least one signer
        // or mark shows an HTML table; anything else shows a no-signature text. The row height is
        // computed only in the second case, for example 40 + 3 * 50 = 190 px when
        // numComplessivoFirmaeMarche returns 3.
        int rowHeight = -1;
        if (result instanceof VerifyError)
        {
            label.setText(result.getMessage());
        }
        else if ((result.getSigner() != null && result.getSigner().size() != 0)
                || (result.getMark() != null && result.getMark().size() != 0))
        {
            // The overall message heads a borderless table. The signer rows, with their nested
            // countersigners and marks, come first, followed by the result's own marks.
            String rep = appendSignerRows("<html><body><center><p><b>Esito Generale</b></p><p>" + result.getMessage() + "</p><br><table border=0>", result.getSigner());
            if (result.getMark() != null)
                rep = appendMarkRows(rep, result.getMark());
            label.setText(rep + "</table></center></body></html>");
            rowHeight = 40 + result.numComplessivoFirmaeMarche() * 50;
        }
        else
        {
            label.setText("Nessuna Firma Trovata");
        }
        return rowHeight;
    }

    /** Doppio click su una riga: mostra i dettagli del file */
    void fileTableMouseClicked(MouseEvent evt)
    {
        // Only a double click on a selected row opens the details; a single click just selects the
        // row.
        if (evt.getClickCount() == 2 && fileTable.getSelectedRow() != -1)
        {
            try {
                showDetails(fileTable.getSelectedRow());
            } catch (Exception ex) {
                Logger.getLogger(frmMultiplyVerify.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    void detailsButtonActionPerformed(ActionEvent evt)
    {
        if (fileTable.getSelectedRow() != -1)
        {
            try {
                showDetails(fileTable.getSelectedRow());
            } catch (Exception ex) {
                Logger.getLogger(frmMultiplyVerify.class.getName()).log(Level.SEVERE, null, ex);
            }
            return;
        }
        // This point is reached only when no row is selected; it shows an information message and
        // opens nothing.
        JOptionPane.showMessageDialog(this, "E' necessario selezionare un file dalla lista per accedere hai dettagli", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
    }

    void closeButtonActionPerformed(ActionEvent evt)
    {
        // The text button and the close icon do the same thing: hide the window and release it.
        setVisible(false);
        dispose();
    }

    void closeIconButtonActionPerformed(ActionEvent evt)
    {
        setVisible(false);
        dispose();
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[]) {
        // The launcher is scheduled on the event dispatch thread, where Swing components must be
        // created.
        java.awt.EventQueue.invokeLater(new MultiplyVerifyLauncher());
    }

    /** Inizializzazione dei componenti grafici
    */
    private void initComponents() {
        // Uses absolute positioning (null layouts), so every component below gets explicit bounds.
        // The frame is undecorated, which is why a close icon and the drag handlers are needed.
        backgroundPanel = new ImagePanel("/it/ralvanex/arubasign/gui/resource/sfondo_verifica_multipla.jpg" ,true);
        scrollPane = new javax.swing.JScrollPane();
        fileTable = new NonEditableTable();
        detailsButton = new javax.swing.JButton();
        closeButton = new javax.swing.JButton();
        closeIconButton = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setResizable(false);
        setUndecorated(true);
        getContentPane().setLayout(null );

        backgroundPanel.setLayout(null);
        
        //Visualizza i valori presenti nella tabella
        fileTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "File", "Esito"
            }
        ));
        // Single selection ensures getSelectedRow identifies exactly one file for the details
        // view.
        fileTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        fileTable.addMouseListener(new MultiplyVerifyMouseAdapter(this));
        
        scrollPane.setViewportView(fileTable);
        backgroundPanel.add(scrollPane);
        scrollPane.setBounds(10, 120, 660, 420);
        
        detailsButton.setText("Dettagli");
        detailsButton.addActionListener(new MultiplyVerifyDetailsListener(this));
        backgroundPanel.add(detailsButton);
        detailsButton.setBounds(510, 90, 69, 23);

        closeButton.setText("Chiudi");
        closeButton.addActionListener(new MultiplyVerifyCloseButtonListener(this));
        backgroundPanel.add(closeButton);
        closeButton.setBounds(590, 90, 71, 23);
        
        closeIconButton.setIcon(new javax.swing.ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png")));
        closeIconButton.setBorder(javax.swing.BorderFactory.createEmptyBorder(1, 1, 1, 1));
        closeIconButton.setFocusPainted(false);
        closeIconButton.setOpaque(false);
        closeIconButton.addActionListener(new MultiplyVerifyCloseIconListener(this));
        backgroundPanel.add(closeIconButton);
        closeIconButton.setBounds(660, 0, 20, 20);

        getContentPane().add(backgroundPanel);
        backgroundPanel.setBounds(0, 0, 680, 550);

        java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 680x550 window; on a 1920x1080 screen it lands at (620, 265).
        setBounds((screenSize.width-680)/2, (screenSize.height-550)/2, 680, 550);
        this.setIconImage(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage());
        // The frame listens to its own mouse events so that pressing and dragging anywhere on it
        // moves the window.
        this.addMouseListener(this);
        this.addMouseMotionListener(this) ;
    }

    private PleaseWaitWorker worker = null;

    // Variables declaration - do not modify
    private javax.swing.JButton closeIconButton;
    private javax.swing.JButton detailsButton;
    private javax.swing.JButton closeButton;
    private javax.swing.JScrollPane scrollPane;
    javax.swing.JTable fileTable;
    private javax.swing.JPanel backgroundPanel;

    File files[];
    ConfigParameter config;
    EpcStore store;
    
    /**
     * Both fields are set in mousePressed and read in mouseDragged, so a press must come before
     * any drag.
     */
    private Point dragStart, frameOrigin;

    public void mouseClicked(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) {
        dragStart = screenPointOf(e);
        frameOrigin = getEnclosingFrame(this).getLocation();
    }

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    /**
     * Converts an event point that is relative to this window into screen coordinates by adding
     * the window's on-screen location; the local frameOrigin is not the field.
     */
    private Point screenPointOf(MouseEvent e) {
        Point componentPoint = e.getPoint();
        Point frameOrigin = getLocationOnScreen();
        return new Point((int) (frameOrigin.getX() + componentPoint.getX()), 
                         (int) (frameOrigin.getY() + componentPoint.getY()));
    }

    /**
     * Moves the frame by the cursor's total offset since the press, added to the frame's location
     * at press time. For example, a press at (100,100) with the frame at (500,300), then a drag to
     * (130,90), gives an offset of (30,-10) and a new location of (530,290).
     */
    public void mouseDragged(MouseEvent e) {
        Point currentPoint = screenPointOf(e);
        Point vector = new Point((int) currentPoint.getX() - (int) dragStart.getX(), 
                                 (int) currentPoint.getY() - (int) dragStart.getY());

        setLocation(new Point((int) (frameOrigin.getX() + vector.getX()), 
                              (int) (frameOrigin.getY() + vector.getY())));
    }

    public void mouseMoved(MouseEvent e) {}

    private static JFrame getEnclosingFrame(Container comp) {

        // Called with this, which is already a JFrame, so the loop does not run and the window
        // itself is returned.
        while (! (comp instanceof JFrame)) {
            comp = comp.getParent();
        }
        return (JFrame) comp;
    }

}
