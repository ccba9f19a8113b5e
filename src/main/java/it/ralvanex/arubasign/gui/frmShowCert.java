/*
 * Shows a modal dialog describing one X509Verify certificate on three tabs: a general summary, a
 * property table and a certification-path tree. The constructor does all the work. It builds the
 * tree model from the certificate and its root, fills HTML labels with certificate text passed
 * through escapeHtml, and replaces the four placeholder table rows with real properties. The event
 * handlers then act on the shared certificate field. Esporta writes its encoded form to a .cer
 * file, a table click copies a value into the details label, and Visualizza Certificato opens a
 * nested dialog for the root when selectedObject equals it.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.ca.x509.X509Verify;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * GUI per la visualizzazione del certificato
 * 
 */
public class frmShowCert extends javax.swing.JDialog {

    /**
     * The certificate being displayed; its getRoot() result decides whether the path tree has one
     * level or two. With null, the labels and table keep their placeholder contents from
     * initComponents and the tree has no model.
     */
    X509Verify certificate;
    /**
     * A single renderer instance built with this dialog as its owner, installed on the tree that
     * the constructor creates.
     */
    private TreeCellRenderer cellRenderer = new CertTreeCellRenderer(this);
    /**
     * Compared against certificate.getRoot() by the view button handler. It starts as null and is
     * package-visible, so it must hold a value before that handler runs.
     */
    Object selectedObject = null;

    /**
     * Creates new form frmShowCert 
     * @param parent Frame padre
     * @param modal modale
     * @param certificate certificato da visualizzare
     * @param icon flag per icona da visualizzare
     */
    public frmShowCert(java.awt.Frame parent, boolean modal, X509Verify certificate, boolean icon) {
        super(parent, true);
        // The form's components must exist first, because every later statement writes into fields
        // that initComponents assigns.
        initComponents();
        this.certificate = certificate;
        generalText.setBackground(Color.WHITE);
        // Used for every validity date shown, in day/month/year order.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        //rimozione vecchio albero delle catene
        treeScroll.remove(pathTree);
        pathText.setText("");
        DefaultTreeModel model = null;
        //costruzione del modello dell'albero della catena
        // The standalone start (CertificateLauncher) opens the dialog with no certificate.
        if (certificate != null && certificate.getRoot() != null) {
            DefaultMutableTreeNode top = new DefaultMutableTreeNode(new CertTreeItem(this,
                    new ImageIcon(this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png")),
                    null, certificate.getRoot()));
            model = new DefaultTreeModel(top);
            top.add(new DefaultMutableTreeNode(new CertTreeItem(this,
                    new ImageIcon(this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png")),
                    null, certificate)));
        } else if (certificate != null) {
            DefaultMutableTreeNode top = new DefaultMutableTreeNode(new CertTreeItem(this,
                    new ImageIcon(this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png")),
                    null, certificate));
            model = new DefaultTreeModel(top);
        }

        // html is reused as a buffer, first for the general tab and then, in the non-qualified
        // branch, for the key usage list.
        String html = null;
        String issuer;
        if (this.certificate != null) {
            // With a chain, the issuer shown is the root's CN attribute; otherwise it is the full
            // issuer DN string of the certificate itself.
            if(certificate.getRoot()!=null){
                issuer = certificate.getRoot().getAttrs().get("CN");
            } else {
                issuer = certificate.getCert().getIssuerDN().getName();
            }
            // Qualified certificates get personal fields and QC statement text; others get CN,
            // validity and key usage flags. In both branches a valid certificate gets the normal
            // or OK icon, and an invalid one gets the KO icon only when icon is true, otherwise
            // the normal icon.
            if (this.certificate.isQualified()) {
                //certificato qualificato
                if(this.certificate.isValid(1))
                    statusLabel.setText("<html><table><tr><td><img src="
                        + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato_ok.png").toString()
                        + "></img></td><td>" + "Certificato per la firma qualificata" + "</td></tr></table></html>");
                else if(icon)
                    statusLabel.setText("<html><table><tr><td><img src="
                        + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato_ko.png").toString()
                        + "></img></td><td>" + "Certificato" + "</td></tr></table></html>");
                else
                    statusLabel.setText("<html><table><tr><td><img src="
                            + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png").toString()
                            + "></img></td><td>" + "Certificato" + "</td></tr></table></html>");
                // Each field is looked up by its DN key; if get returns null, escapeHtml turns it
                // into the text null. Only the first policy is listed, so getPolicies() must hold
                // at least one entry.
                html = "<html><body bgcolor=white>";
                html += "<p>Nome: " + escapeHtml(certificate.getAttrs().get("GIVENNAME")) + "</p>"
                        + "<p>Cognome: " + escapeHtml(certificate.getAttrs().get("SURNAME")) + "</p>"
                        + "<p>Organizzazione: " + escapeHtml(certificate.getAttrs().get("O")) + "</p>"
                        + "<p>Codice Fiscale/Partita IVA: " + escapeHtml(certificate.getAttrs().get("SERIALNUMBER")) + "</p>"
                        + "<p>ID unico presso il certificatore: " + escapeHtml(certificate.getAttrs().get("DNQ")) + "</p>"
                        + "<p>Rilasciato da: " + escapeHtml(issuer) + "</p><hr/>"
                        + "<p>Il certificato è abilitato per i seguenti scopi: </p><p>" + escapeHtml(certificate.getPolicies().get(0)) + "</p>";
                // One paragraph per user notice, in iteration order; an empty collection adds
                // nothing.
                for (String text : certificate.getUsernotices()) {
                    html += "<p>User Notice:" + escapeHtml(text) + "</p>";
                }
                html += "</body></html>";
                generalText.setText(html);
                // Here the validity label carries the date range. In the non-qualified branch it
                // becomes a heading for the key usage list, and the dates move into the general
                // HTML.
                validityLabel.setText("Valido dal : " + formatter.format(certificate.getCert().getNotBefore()) + " al " + formatter.format(certificate.getCert().getNotAfter()));
                String qcStatementRetention = null;
                // A failed read of the retention statement is logged and treated like an absent
                // one, so the retention paragraph is left out.
                try {
                    qcStatementRetention = certificate.getQcStatementRetention();
                } catch (IOException ex) {
                    ArubaSignLogger.get().log(Level.SEVERE, null, ex);
                }
                // For example, a retention of "20" yields the paragraph ending in "per almeno 20
                // anni"; with null the message is empty.
                final String qcStatRetentionMSG = qcStatementRetention != null ? ("<p>Il certificato è conservato dalla CA per almeno " + escapeHtml(qcStatementRetention) + " anni</p>") : "";
                // Up to three optional paragraphs, each included only when its condition holds:
                // isComplians, a retention value present, isSSCD. The br tags between them appear
                // even when paragraphs are omitted.
                usageText.setText("<html><body bgcolor=white>" + (certificate.isComplians() ? "<p>Il certificato è conforme alla direttiva europea 1999/93/EC</p>" : "") + "<br>" + qcStatRetentionMSG + "<br>" + (certificate.isSSCD() ? "<p>la chiave associata al certificato è memorizzata in un dispositivo sicuro conforme alla direttica europea 1999/93/EC</p>" : "") + "</body></html>");
            } else {

                if(this.certificate.isValid(0)) {
                    statusLabel.setText("<html><table><tr><td><img src="
                        + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png").toString()
                        + "></img></td><td>" + "Certificato" + "</td></tr></table></html>");
                } else if(icon) {
                    statusLabel.setText("<html><table><tr><td><img src="
                        + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato_ko.png").toString()
                        + "></img></td><td>" + "Certificato" + "</td></tr></table></html>");
                } else {
                    statusLabel.setText("<html><table><tr><td><img src="
                            + this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/certificato.png").toString()
                            + "></img></td><td>" + "Certificato" + "</td></tr></table></html>");
                }
                // Unlike the qualified branch, the subject is shown by its CN alone and the
                // validity dates go into this HTML.
                html = "<html><body bgcolor=white><p>Rilasciato a : " + escapeHtml(certificate.getAttrs().get("CN")) + "</p><p>Rilasciato da: " + escapeHtml(issuer) + "</p><p>Valido dal : "
                        + formatter.format(certificate.getCert().getNotBefore()) + " al "
                        + formatter.format(certificate.getCert().getNotAfter())
                        + "</p><hr/>"
                        + "<p>Il certificato è abilitato per i seguenti scopi: </p><p>" + escapeHtml(certificate.getPolicies().get(0)) + "</p>";
                for (String text : certificate.getUsernotices()) {
                    html += "<p>User Notice:" + escapeHtml(text) + "</p>";
                }
                html += "</body></html>";
                generalText.setText(html);
                validityLabel.setText("Certificato Valido per i seguenti usi");
                // getKeyUsage() returns null when the certificate has no key usage extension, and
                // the usage label is then cleared.
                if (certificate.getCert().getKeyUsage() != null) {
                    // Indices 0 to 8 follow the bit order of the X.509 KeyUsage extension as
                    // returned by getKeyUsage. Each set flag adds one paragraph, so flags true
                    // only at 0 and 1 give digitalSignature and nonRepudiation.
                    html = "<html><body bgcolor=white>"
                            + (certificate.getCert().getKeyUsage()[0] ? "<p>digitalSignature</p>" : "")
                            + (certificate.getCert().getKeyUsage()[1] ? "<p>nonRepudiation</p>" : "")
                            + (certificate.getCert().getKeyUsage()[2] ? "<p>keyEncipherment</p>" : "")
                            + (certificate.getCert().getKeyUsage()[3] ? "<p>dataEncipherment</p>" : "")
                            + (certificate.getCert().getKeyUsage()[4] ? "<p>keyAgreement</p>" : "")
                            + (certificate.getCert().getKeyUsage()[5] ? "<p>keyCertSign</p>" : "")
                            + (certificate.getCert().getKeyUsage()[6] ? "<p>cRLSign</p>" : "")
                            + (certificate.getCert().getKeyUsage()[7] ? "<p>encipherOnly</p>" : "")
                            + (certificate.getCert().getKeyUsage()[8] ? "<p>decipherOnly</p>" : "")
                            + "</body></html>";
                } else {
                    html = "";
                }
                usageText.setText(html);
            }
            ((DefaultTableModel) propertyTable.getModel()).removeRow(3);
            ((DefaultTableModel) propertyTable.getModel()).removeRow(2);
            ((DefaultTableModel) propertyTable.getModel()).removeRow(1);
            ((DefaultTableModel) propertyTable.getModel()).removeRow(0);
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Versione", "" + certificate.getCert().getVersion()});
            // Just above, the four placeholder rows were removed from the highest index down, so
            // each removal leaves the indices still to be removed unchanged. The issuer DN is
            // split on commas and rejoined with a comma after each trimmed part. For example,
            // "CN=A, O=B" becomes <html>CN=A,O=B,</html>, which propertyTableMouseClicked later
            // shows one part per line.
            String issuerDn = "<html>";
            String issuerParts[] = certificate.getCert().getIssuerDN().getName().split(",");
            for (int i = 0; i < issuerParts.length; i++) {
                issuerDn += escapeHtml(issuerParts[i].trim()) + ",";
            }
            issuerDn += "</html>";
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Rilasciato da", issuerDn});
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Numero seriale", "" + certificate.getCert().getSerialNumber().toString(16)});
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Valido da", "" + formatter.format(certificate.getCert().getNotBefore())});
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Valido al", "" + formatter.format(certificate.getCert().getNotAfter())});
            // The subject row lists every attribute as key=value in the key order of getAttrs(),
            // with both sides escaped. The serial number row above is in hexadecimal, so 255
            // appears as ff.
            String subjectDn = "<html>";
            for (String key : certificate.getAttrs().keySet()) {
                subjectDn += escapeHtml(key) + "=" + escapeHtml(certificate.getAttrs().get(key))+",";
            }
            subjectDn += "</html>";
            ((DefaultTableModel) propertyTable.getModel()).addRow(new Object[]{"Rilasciato a",subjectDn});
        }
        // costruzione dell'albero utilizzando il modello costruito
        JTree tree = new JTree(model);
        // Each row is 32 pixels high; the renderer set next draws every node.
        tree.setRowHeight(32);
        tree.setCellRenderer(cellRenderer);
        // The selection and mouse listeners are handed this dialog, so they can reach its
        // package-visible members such as selectedObject, pathText, viewButton and pathTree.
        tree.addTreeSelectionListener(new CertificateTreeSelectionListener(this));
        tree.addMouseListener(new CertificateTreeMouseListener(this));
        // Row 1 exists only in the two-level tree, where it is the displayed certificate beneath
        // its root.
        tree.setSelectionRow(1);
        // The new tree replaces the field, so later code such as the expandTree call in the view
        // handler works on the tree actually shown.
        pathTree = tree;
        treeScroll.setViewportView(pathTree);
    }

    /**
     * Replaces the five HTML-special characters with entities, so certificate text shows as
     * literal text in the labels rather than being read as markup. For example, A&B<C> becomes
     * A&amp;B&lt;C&gt;. Any object is accepted, and null becomes the text null through
     * String.valueOf.
     */
    private static String escapeHtml(Object value) {
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Descends depth-first to every node below parent before acting on parent itself. With expand
     * true, every path under parent ends expanded; with false, every one ends collapsed.
     */
    final void expandTree(JTree tree, TreePath parent, boolean expand) {
        // Every path component must be a TreeNode, which holds for the DefaultMutableTreeNode
        // model built in the constructor.
        TreeNode node = (TreeNode) parent.getLastPathComponent();
        if (node.getChildCount() >= 0) {
            for (Enumeration e = node.children(); e.hasMoreElements();) {
                TreeNode n = (TreeNode) e.nextElement();
                TreePath path = parent.pathByAddingChild(n);
                expandTree(tree, path, expand);
            }
        }

        // Expansion or collapse must be done bottom-up
        if (expand) {
            tree.expandPath(parent);
        } else {
            tree.collapsePath(parent);
        }
    }

    /**
     * Schedules CertificateLauncher on the AWT event dispatch thread instead of running it on the
     * main thread.
     */
    public static void main(String args[]) {
        EventQueue.invokeLater(new CertificateLauncher());
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        tabbedPane = new javax.swing.JTabbedPane();
        generalPanel = new javax.swing.JPanel();
        generalTextScroll = new javax.swing.JScrollPane();
        generalContentPanel = new javax.swing.JPanel();
        generalText = new javax.swing.JLabel();
        validityLabel = new javax.swing.JLabel();
        usageScroll = new javax.swing.JScrollPane();
        usagePanel = new javax.swing.JPanel();
        usageText = new javax.swing.JLabel();
        statusLabel = new javax.swing.JLabel();
        detailsPanel = new javax.swing.JPanel();
        detailsTableScroll = new javax.swing.JScrollPane();
        propertyTable = new javax.swing.JTable();
        detailsTextScroll = new javax.swing.JScrollPane();
        detailsContentPanel = new javax.swing.JPanel();
        detailsText = new javax.swing.JLabel();
        pathPanel = new javax.swing.JPanel();
        viewButton = new javax.swing.JButton();
        pathTextScroll = new javax.swing.JScrollPane();
        pathContentPanel = new javax.swing.JPanel();
        pathText = new javax.swing.JLabel();
        treeScroll = new javax.swing.JScrollPane();
        pathTree = new javax.swing.JTree();
        closeButton = new javax.swing.JButton();
        exportButton = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog, whereas the Chiudi button only
        // hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Certificato");
        setAlwaysOnTop(true);
        setResizable(false);
        // A null layout means every component is placed by the absolute setBounds calls below, so
        // moving or resizing one means editing its bounds by hand.
        getContentPane().setLayout(null);

        generalPanel.setLayout(null);

        generalContentPanel.setBackground(new java.awt.Color(255, 255, 255));
        generalContentPanel.setLayout(null);

        generalText.setBackground(new java.awt.Color(255, 255, 255));
        generalText.setText("<html>prova</html>");
        generalText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        generalText.setAutoscrolls(true);
        generalContentPanel.add(generalText);
        generalText.setBounds(0, 0, 400, 151);

        generalTextScroll.setViewportView(generalContentPanel);

        generalPanel.add(generalTextScroll);
        generalTextScroll.setBounds(10, 45, 410, 160);

        validityLabel.setText("jLabel3");
        generalPanel.add(validityLabel);
        validityLabel.setBounds(10, 206, 282, 28);

        usagePanel.setBackground(new java.awt.Color(255, 255, 255));
        usagePanel.setLayout(null);

        usageText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        usageText.setAutoscrolls(true);
        usagePanel.add(usageText);
        usageText.setBounds(0, 0, 410, 151);

        usageScroll.setViewportView(usagePanel);

        generalPanel.add(usageScroll);
        usageScroll.setBounds(10, 240, 410, 150);

        statusLabel.setText("jLabel3");
        generalPanel.add(statusLabel);
        statusLabel.setBounds(10, 11, 282, 28);

        tabbedPane.addTab("Generale", generalPanel);

        detailsPanel.setLayout(null);

        // Four empty Nome/Valore rows serve as placeholders. The constructor removes rows 3 down
        // to 0, so the table must start with at least four rows whenever a certificate is shown.
        propertyTable.setModel(new javax.swing.table.DefaultTableModel(
            new Object [][] {
                {null, null},
                {null, null},
                {null, null},
                {null, null}
            },
            new String [] {
                "Nome", "Valore"
            }
        ));
        propertyTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        // Clicks are forwarded to propertyTableMouseClicked, which reads the currently selected
        // row.
        propertyTable.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                propertyTableMouseClicked(evt);
            }
        });
        detailsTableScroll.setViewportView(propertyTable);

        detailsPanel.add(detailsTableScroll);
        detailsTableScroll.setBounds(10, 11, 410, 211);

        detailsContentPanel.setBackground(new java.awt.Color(255, 255, 255));
        detailsContentPanel.setLayout(null);

        detailsText.setText("<html></html>");
        detailsText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        detailsText.setAutoscrolls(true);
        detailsContentPanel.add(detailsText);
        detailsText.setBounds(0, 0, 410, 148);

        detailsTextScroll.setViewportView(detailsContentPanel);

        detailsPanel.add(detailsTextScroll);
        detailsTextScroll.setBounds(10, 232, 410, 160);

        tabbedPane.addTab("Dettagli", detailsPanel);

        pathPanel.setLayout(null);

        viewButton.setText("Visualizza Certificato");
        // The view button starts disabled, and this class never enables it itself.
        viewButton.setEnabled(false);
        viewButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                viewButtonActionPerformed(evt);
            }
        });
        pathPanel.add(viewButton);
        viewButton.setBounds(250, 190, 161, 23);

        pathContentPanel.setBackground(new java.awt.Color(255, 255, 255));
        pathContentPanel.setLayout(null);

        pathText.setText("<html>prova</html>");
        pathText.setVerticalAlignment(javax.swing.SwingConstants.TOP);
        pathText.setAutoscrolls(true);
        pathContentPanel.add(pathText);
        pathText.setBounds(0, 0, 410, 166);
        pathText.getAccessibleContext().setAccessibleName("<html></html>");

        pathTextScroll.setViewportView(pathContentPanel);

        pathPanel.add(pathTextScroll);
        pathTextScroll.setBounds(10, 225, 410, 170);

        treeScroll.setViewportView(pathTree);

        pathPanel.add(treeScroll);
        treeScroll.setBounds(10, 11, 410, 177);

        tabbedPane.addTab("Percorso di Certificazione", pathPanel);

        getContentPane().add(tabbedPane);
        tabbedPane.setBounds(10, 11, 430, 430);

        closeButton.setText("Chiudi");
        closeButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                closeButtonActionPerformed(evt);
            }
        });
        getContentPane().add(closeButton);
        closeButton.setBounds(370, 450, 71, 23);

        exportButton.setText("Esporta");
        exportButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exportButtonActionPerformed(evt);
            }
        });
        getContentPane().add(exportButton);
        exportButton.setBounds(290, 450, 69, 23);

        getAccessibleContext().setAccessibleName("Certificato");

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Centers the 458 by 527 dialog on screen. On a 1920 by 1080 screen it lands at x=731 and
        // y=276, since integer division drops the half pixel.
        setBounds((screenSize.width-458)/2, (screenSize.height-527)/2, 458, 527);
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Only hides the dialog. For a modal dialog, this returns control to the code blocked in
     * setVisible(true), which can then dispose it, as viewButtonActionPerformed does.
     */
    void closeButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_closeButtonActionPerformed
       this.setVisible(false);
    }//GEN-LAST:event_closeButtonActionPerformed

    void exportButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_exportButtonActionPerformed
        //inizio procedura di export
        FileOutputStream fos = null;
        try {
            // A null result is reported to the user as an export cancelled by them.
            File file = FileDialogs.saveCertificateFile(this);
            if (file != null) {
                String path;
                // The .cer extension is added unless the path already ends with it, so mio becomes
                // mio.cer while mio.cer stays as it is.
                if (file.getAbsolutePath().endsWith(".cer")) {
                    path = file.getAbsolutePath();
                } else {
                    path = file.getAbsolutePath() + ".cer";
                }
                fos = new FileOutputStream(path);
                // getEncoded() yields the DER encoding, so the file holds binary DER rather than
                // PEM text.
                fos.write(certificate.getCert().getEncoded());
                JOptionPane.showMessageDialog(this, "Esportazione avvenuta con successo", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(this, "Esportazione annullata dall'utente", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
            }
        } catch (Exception ex) {
            // Any failure, whether from the file chooser, the stream or the encoding, is logged
            // and reported with the same generic error dialog.
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "Ci sono stati errori durante l'esportazine", "Errore", JOptionPane.ERROR_MESSAGE);
        } finally {
            // The stream is closed whether or not writing succeeded. A failure to close is only
            // logged, because the outcome message has already been shown by then.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ArubaSignLogger.get().log(Level.SEVERE, null, ex);
                }
            }
        }
    }//GEN-LAST:event_exportButtonActionPerformed

    /**
     * Acts only when the selected tree item equals the chain root. It then opens a second
     * frmShowCert for the root, with no parent and icon set to true.
     */
    void viewButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_viewButtonActionPerformed
        if (selectedObject.equals(certificate.getRoot())) {
            frmShowCert rootDialog = new frmShowCert(null, true, certificate.getRoot(), true);
            // The call blocks until the nested dialog is hidden, because the constructor always
            // makes the dialog modal.
            rootDialog.setVisible(true);
            // Disposing after the nested dialog is hidden releases its window resources, since its
            // Chiudi button only hides it.
            rootDialog.dispose();
            // Afterwards every path in this dialog's tree is expanded or collapsed, with the
            // inherited rootPaneCheckingEnabled flag passed as the expand argument.
            expandTree(pathTree, new TreePath((TreeNode) pathTree.getModel().getRoot()), rootPaneCheckingEnabled);
        }
    }//GEN-LAST:event_viewButtonActionPerformed

    void propertyTableMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_propertyTableMouseClicked
        // Column 1 holds the value and column 0 the name of the selected row; single-selection
        // mode limits the selection to one row.
        String value = propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), 1).toString();
        String name = propertyTable.getModel().getValueAt(propertyTable.getSelectedRow(), 0).toString();
        // i DN vengono mostrati un attributo per riga
        if (name.equals("Rilasciato da") || name.equals("Rilasciato a")) {
            // For example, <html>CN=A,O=B,</html> becomes <html>CN=A<br>O=B<br></html>, which the
            // label renders as two lines.
            value = value.replace(",", "<br>");
        }
        // Other rows, such as Versione or Numero seriale, are copied as they are.
        detailsText.setText(value);
    }//GEN-LAST:event_propertyTableMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton closeButton;
    private javax.swing.JPanel detailsContentPanel;
    private javax.swing.JPanel detailsPanel;
    private javax.swing.JScrollPane detailsTableScroll;
    javax.swing.JLabel detailsText;
    private javax.swing.JScrollPane detailsTextScroll;
    private javax.swing.JButton exportButton;
    private javax.swing.JPanel generalContentPanel;
    private javax.swing.JPanel generalPanel;
    private javax.swing.JScrollPane generalTextScroll;
    private javax.swing.JLabel generalText;
    private javax.swing.JPanel pathContentPanel;
    private javax.swing.JPanel pathPanel;
    private javax.swing.JScrollPane pathTextScroll;
    /**
     * These fields, along with detailsText, propertyTable and viewButton, are package-visible
     * rather than private like the other generated fields, so other classes in this package can
     * reach them.
     */
    JLabel pathText;
    JTree pathTree;
    javax.swing.JTable propertyTable;
    private javax.swing.JLabel statusLabel;
    private javax.swing.JTabbedPane tabbedPane;
    private javax.swing.JScrollPane treeScroll;
    private javax.swing.JPanel usagePanel;
    private javax.swing.JScrollPane usageScroll;
    private javax.swing.JLabel usageText;
    private javax.swing.JLabel validityLabel;
    JButton viewButton;
    // End of variables declaration//GEN-END:variables
}
