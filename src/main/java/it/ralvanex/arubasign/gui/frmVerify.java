/*
 * A borderless Swing window that verifies a signed or time-stamped file and shows its signers,
 * countersigners and time stamps as a tree with status icons. The constructor lays out the
 * components at fixed pixel positions, centres the window and, when a file is given, runs verify
 * at the current date. verify picks a verification routine by file extension, stores the result,
 * sets fileType and the button mode, and then replaces the tree. The date picker calls update,
 * which runs verify again at the chosen date. The button actions read shared state left by
 * verification: sourceFile, tempFile, verifyResult, verifyDate, fileType and selectedObject.
 */
package it.ralvanex.arubasign.gui;

import arubasign.pdf.PDFUtils;

import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jgoodies.looks.plastic.theme.DesertBlue;
import com.qt.datapicker.DatePicker;

import it.ralvanex.ca.tsd.M7MUtils;
import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.tsd.TSAUtil;
import it.ralvanex.ca.tsd.TSDUtils;
import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.cms.Signer;
import it.ralvanex.epc.EpcStore;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.jdesktop.layout.GroupLayout;

public class frmVerify extends JFrame implements MouseListener,
		MouseMotionListener, java.util.Observer {

	/**
	 * The file under verification, set once by the constructor; its extension selects the branch
	 * in verify, openButtonActionPerformed and saveButtonActionPerformed.
	 */
	File sourceFile;
	/**
	 * For TSD, the temporary file that receives the content extracted during verification. For TST
	 * and TSR, the associated data file, chosen by the user or passed in. The open and save
	 * actions read it, and update passes it back to verify so that a new date does not prompt
	 * again.
	 */
	File tempFile;
	int mode = 0; // 0 cades 1 pades 2 tst,tsr tsd

	private ConfigParameter config;

	private EpcStore epcStore = null;

	/**
	 * Result of the most recent successful verification; the report action writes it out.
	 */
	Verify verifyResult = null;

	private TreeCellRenderer treeRenderer = new SignatureTreeRenderer(this);

	/**
	 * Read only by countersignButtonActionPerformed, which acts only when it holds a Signer.
	 */
	Object selectedObject = null;

	SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
	Date verifyDate = null;

	/**
	 * Label for the verified format, passed to the report; only a successful branch of verify sets
	 * it.
	 */
	String fileType = "";
	boolean futureDate = true;
	
	FileActionHandler handler;

	/**
	 * Set by dispose and checked by setVisible, so a frame closed inside the constructor stays
	 * hidden.
	 */
	private boolean disposed = false;

	/*************
	 * UI Componenti
	 *************/

	private JButton addButton;
	JButton countersignButton;
	private JButton calendarButton;
	private JButton closeButton;
	private JButton openButton;
	private JButton reportButton;
	private JButton saveButton;
	JLabel infoLabel;
	private JScrollPane treeScroll;
	private JScrollPane infoScroll;
	private JTree tree;

	
	
	@Override
	public void update(java.util.Observable o, Object arg) {
		// Both casts throw ClassCastException unless the notifier is a DatePicker that sends a
		// Calendar, as the picker created in calendarButtonActionPerformed is expected to do.
		Calendar cal = (Calendar) arg;
		DatePicker dp = (DatePicker) o;
		System.out.println("picked="+dp.formatDate(cal));
		verifyDate = cal.getTime();
		// A date later than now is replaced by the current moment after a notice. For example,
		// picking tomorrow verifies at the time the date was picked.
		if(verifyDate.getTime() > new Date().getTime()){
			
			JOptionPane.showMessageDialog(this, "Impossibile Verficare nel futuro", "Attenzione", JOptionPane.INFORMATION_MESSAGE); 
			verifyDate = new Date();
			futureDate = true;
			// tempFile is passed so that TST and TSR inputs reuse their associated file; verify
			// ignores the argument for every other type.
			verify(verifyDate,tempFile);
			
		} else {
			futureDate = false;
			verify(verifyDate,tempFile);
		}
		
		
		// The look and feel is reapplied after each pick. A failure here is only printed, because
		// the verification has already run.
		try {
			setDefaultLookAndFeelDecorated(false);
		    UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
		    Plastic3DLookAndFeel.set3DEnabled(true);
		    Plastic3DLookAndFeel.setPlasticTheme(new DesertBlue());
		    UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
		} catch (Exception e) {
		    e.printStackTrace();
		}
		
	}

	public frmVerify(FileActionHandler handler,File f, ConfigParameter config, EpcStore epcStore) {
		this.handler = handler;
		this.sourceFile = f;
		this.config = config;
		this.epcStore = epcStore;
		{
			// The background panel uses a null layout, so each child is placed with setBounds in
			// pixels inside the 450 by 597 area.
			JPanel finestra = new ImagePanel("/it/ralvanex/arubasign/gui/resource/sfondo_verifica.jpg", true);
			this.treeScroll = new JScrollPane();
			// A tree with no model fills the scroll pane until verify installs a freshly built
			// tree.
			this.tree = new JTree((TreeModel) null);
			this.countersignButton = new JButton();
			this.addButton = new JButton();
			this.openButton = new JButton();
			this.saveButton = new JButton();
			this.reportButton = new JButton();
			this.infoScroll = new JScrollPane();
			this.infoLabel = new JLabel();
			this.closeButton = new JButton();
			this.calendarButton = new JButton();
			// Closing the window goes through the overridden dispose, which sets the disposed
			// flag.
			this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
			this.setTitle("Verifica");
			// Without decorations there is no title bar, so the mouse handlers below move the
			// window and closeButton closes it.
			this.setUndecorated(true);
			this.setResizable(false);

			finestra.setLayout(null);
			{
				tree.setRowHeight(32);
				treeScroll.setViewportView(tree);
				finestra.add(treeScroll);
				treeScroll.setBounds(10, 70, 370, 300);
			}
			{
				
				countersignButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/countersign.png")));
				countersignButton.setToolTipText("Contro Firma");
				countersignButton.addActionListener(new VerifyCountersignListener(this));
				finestra.add(countersignButton);
				countersignButton.setBounds(390, 120, 52, 50);
			}
			{
				addButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/addsign.png")));
				addButton.setToolTipText("Aggiungi Firma");
				addButton.addActionListener(new VerifyAddListener(this));
				finestra.add(addButton);
				addButton.setBounds(390, 70, 52, 50);
			}
			{
				openButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/opendata.png")));
				openButton.setToolTipText("Apri Contenuto");
				openButton.addActionListener(new VerifyOpenListener(this));
				finestra.add(openButton);
				openButton.setBounds(390, 170, 52, 50);
			}
			{			
				saveButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/savedata.png")));
				saveButton.setToolTipText("Salva Contenuto");
				saveButton.addActionListener(new VerifySaveListener(this));
				finestra.add(saveButton);
				saveButton.setBounds(390, 220, 52, 50);
			}
			{
				reportButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/report.png")));
				reportButton.setToolTipText("Salva Report di Verifica ...");
				reportButton.addActionListener(new VerifyReportListener(this));
				finestra.add(reportButton);
				reportButton.setBounds(390, 320, 52, 50);
			}
			{
				
				infoLabel.setBackground(new Color(255, 255, 255));
				infoLabel.setText("jLabel1");
				infoLabel.setVerticalAlignment(SwingConstants.TOP);
				infoLabel.setAutoscrolls(true);
				infoLabel.setBorder( BorderFactory.createLineBorder( new Color( 0,0,0)));
				infoLabel.setOpaque(true);
				infoScroll.setViewportView(infoLabel);
				finestra.add(infoScroll);
				infoScroll.setBounds(10, 380, 430, 210);
				
			}
			{
				closeButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/chiudi_finestra.png")));
				closeButton.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
				closeButton.setFocusPainted(false);
				closeButton.setOpaque(false);
				closeButton.addActionListener(new VerifyCloseListener(this));
				finestra.add(closeButton);
				closeButton.setBounds(430, 0, 20, 20);
			}
			{
				
				calendarButton.setIcon(new ImageIcon(getClass().getResource("/it/ralvanex/arubasign/gui/resource/calendar.png")));
				calendarButton.setToolTipText("Verifica Alla Data");
				calendarButton.addActionListener(new VerifyCalendarListener(this));
				finestra.add(calendarButton);
				calendarButton.setBounds(390, 270, 52, 50);
			}
			
			
			//GROUP_FRAME
			GroupLayout layout = new GroupLayout(getContentPane());
			getContentPane().setLayout(layout);
			// The panel stretches to the width and keeps a fixed height of 597, which matches the
			// bounds set below.
			layout.setHorizontalGroup(
					layout.createParallelGroup(GroupLayout.LEADING)
					.add(finestra, GroupLayout.DEFAULT_SIZE, 450, Short.MAX_VALUE)
			);
			layout.setVerticalGroup(
					layout.createParallelGroup(GroupLayout.LEADING)
					.add(
							layout.createSequentialGroup()
							.add(finestra, GroupLayout.PREFERRED_SIZE, 597, GroupLayout.PREFERRED_SIZE)
							.add(0, 0, Short.MAX_VALUE)
					)
			);
		}
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window. On a 1920 by 1080 screen, x = (1920-450)/2 = 735 and y =
		// (1080-597)/2 = 241 after integer division.
		setBounds((screenSize.width-450)/2, (screenSize.height-597)/2, 450, 597);
		setIconImage(new ImageIcon(this.getClass().getResource("/it/ralvanex/arubasign/gui/resource/icon.png")).getImage());
		addMouseListener(this);
		addMouseMotionListener(this);
		
		// Verification defaults to the present moment until the user picks a date.
		verifyDate = new Date();
		
		// A null file makes TST/TSR inputs prompt for their associated data file. The standalone
		// start (VerifyAppLauncher) opens the form with no file to verify.
		if (sourceFile != null) {
			verify(verifyDate,null);
		}

	}

	// chiusa da un ramo di errore di verify: il setVisible(true) dei chiamanti dopo il costruttore non la riapre
	@Override
	public void dispose() {
		super.dispose();
		// The flag is set after super.dispose and is never cleared.
		disposed = true;
	}

	@Override
	public void setVisible(boolean visible) {
		// Once the frame is disposed, any call to setVisible(true) becomes setVisible(false).
		super.setVisible(visible && !disposed);
	}

	/**
	 * Dispatches on the file name's extension, case-insensitively. Each failure branch disposes
	 * the frame, which then stays closed, and still falls through to updateButtons, but not to
	 * the tree rebuild.
	 */
	private void verify(Date verifyDate,File f){

		TreeModel tm = null;
		// The old tree is removed before the new one is built. A failure leaves the scroll pane
		// without it.
		treeScroll.remove(tree);

		// This relies on sourceFile being non-null, which the constructor checks before its call.
		// update does not check it.
		String fileName = sourceFile.getAbsolutePath();

		// The branches are tested in order against the upper-cased path, without a dot. For
		// example, "act.pdf.p7m" matches P7M first and is verified as CAdES, not as PDF.
		if (fileName.toUpperCase().endsWith("P7M")) {
			try {
				verifyResult = CMSUtils.verifySignature(fileName, null, epcStore, verifyDate, config);
				tm = buildTreeModel(fileName, verifyResult);
				fileType = "Busta Cades";
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
				JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				dispose();
			}
			// The CAdES button set is applied even when the branch failed.
			updateButtons(0);
		} else if (fileName.toUpperCase().endsWith("PDF")) {
			try {
				verifyResult = PDFUtils.verifyPdf(fileName, config, epcStore, verifyDate);
				// A PDF that parses but has no signers is treated as an error, like a parse
				// failure.
				if(verifyResult.getSigner().size()>0){
					// mode is set before the tree is built so that addSignerNode and addMarkNode
					// never show warning icons for PDF. The other branches set mode only later,
					// through updateButtons.
					mode = 1;
					tm = buildTreeModel(fileName, verifyResult);
					fileType = "PDF";
				} else {
					ArubaSignLogger.get().log(Level.SEVERE, "Il File pdf non \u00e8 firmato");
					JOptionPane.showMessageDialog(this, "Il File pdf non \u00e8 firmato","Errore", JOptionPane.ERROR_MESSAGE);
					setVisible(false);
					dispose();
				}
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
				JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				dispose();
			}
			updateButtons(1);
		} else if (fileName.toUpperCase().endsWith("TSD")) {
			try {
				String suffix = null;
				try{
					fileName = sourceFile.getAbsolutePath();
					// Derives the inner extension for the temporary file. For "/d/act.pdf.tsd" the
					// steps give "/d/act.pdf", then "act.pdf", then ".pdf". For "act.tsd" the last
					// step throws and suffix keeps "act". With no dot at all the first step throws
					// and suffix stays null, so createTempFile uses ".tmp".
					suffix = fileName.substring(0, fileName.lastIndexOf("."));
					suffix = suffix.substring(suffix.lastIndexOf(File.separator) + 1);
					suffix = suffix.substring(suffix.lastIndexOf("."));
				}catch (Exception e) {}
				
				tempFile = File.createTempFile("TMP",suffix);
				// verifyTSD receives the temporary path as its second argument. The open and save
				// actions later read the content from tempFile.
				verifyResult = TSDUtils.verifyTSD(fileName, tempFile.getAbsolutePath(), config, epcStore, verifyDate);
				// The extracted file is kept until the JVM exits so that it can still be opened or
				// saved.
				tempFile.deleteOnExit();
				tm = buildTreeModel(fileName, verifyResult);
				fileType = "Time Stamp Data";
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
				JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				dispose();
			}
			updateButtons(2);
		} else if (fileName.toUpperCase().endsWith("TST")) {
			File[] oFiles = new File[1];
			if (f == null) {
				// Without a passed-in file the user must pick the data the time stamp refers to. A
				// null or empty return skips verification.
				oFiles = FileDialogs.chooseFiles(this, false,"Apri file associato alla marca");
			}else{
				oFiles[0] = f;
			}
			// A cancelled dialog leaves tm null, and the form keeps its empty tree.
			if (oFiles != null && oFiles.length > 0) {
				try {
					tempFile = oFiles[0];
					// TST and TSR are both verified by TSR_verify with the associated file; they
					// differ only in fileType and logging.
					verifyResult = TSAUtil.TSR_verify(fileName, tempFile.getAbsolutePath(),config, epcStore, verifyDate);
					tm = buildTreeModel(fileName, verifyResult);
					fileType = "Time Stamp Token";
				} catch (Exception e) {
					JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
					setVisible(false);
					dispose();
				}
			}
			updateButtons(2);
		} else if (fileName.toUpperCase().endsWith("TSR")) {
			File[] oFiles = new File[1];
			if (f == null) {
				oFiles = FileDialogs.chooseFiles(this, false,"Apri file associato alla marca");
			}else {
				oFiles[0] = f;
			}
			if (oFiles != null && oFiles.length > 0) {
				try {
					tempFile = oFiles[0];
					verifyResult = TSAUtil.TSR_verify(fileName, tempFile.getAbsolutePath(),config, epcStore, verifyDate);
					tm = buildTreeModel(fileName, verifyResult);
					fileType = "Time Stamp Response";
				} catch (Exception e) {
					ArubaSignLogger.get().log(Level.SEVERE, null, e);
					JOptionPane.showMessageDialog(this,	"Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
					setVisible(false);
					dispose();
				}
			}
			updateButtons(2);
		} else if (fileName.toUpperCase().endsWith("M7M")) {
			try {
				verifyResult = M7MUtils.M7MVerify(fileName, config, epcStore, verifyDate);
				tm = buildTreeModel(fileName, verifyResult);
				fileType = "M7M";
			} catch (Exception e) {
				JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				dispose();
			}
			updateButtons(2);
		} else {
			// Any other extension is rejected: the frame is disposed and the buttons are left
			// unchanged.
			JOptionPane.showMessageDialog(this, "Formato del file errato","Errore", JOptionPane.ERROR_MESSAGE);
			setVisible(false);
			dispose();
		}
		
		// A failure branch has disposed the frame, or a cancelled dialog kept the empty tree, and
		// tm is null: there is no tree to show.
		if (tm == null) {
			return;
		}
		// A new JTree is built on each verification, so the renderer and listeners are attached to
		// it here.
		JTree newTree = new JTree(tm);
		newTree.setRowHeight(32);
		newTree.setCellRenderer(treeRenderer);
		newTree.addTreeSelectionListener(new VerifyTreeSelectionListener(this));
		newTree.addMouseListener(new CertDoubleClickListener(this));
		// The root is row 0, so row 1 selects its first child, the first signer or top-level mark,
		// when one exists.
		newTree.setSelectionRow(1);
		
		tree = newTree;
		
		treeScroll.setViewportView(tree);
		
		// Expands the whole tree from the root down, so every countersignature and mark is visible
		// at once.
		TreePath tp = new TreePath(tree.getModel().getRoot());
		expandOrCollapse(tree, tp, true);
		
	}
	
	private void expandOrCollapse(JTree tree, TreePath path, boolean iExpand) {
		// Traverse children
		TreeNode node = (TreeNode) path.getLastPathComponent();
		if (node.getChildCount() >= 0) {
			for (Enumeration<?> e = node.children(); e.hasMoreElements();) {
				TreeNode n = (TreeNode) e.nextElement();
				TreePath tp1 = path.pathByAddingChild(n);
				expandOrCollapse(tree, tp1, iExpand);
			}
		}
		if (iExpand) tree.expandPath(path);
		else tree.collapsePath(path);
	}
	
	/* Crea i tree per le firme */
	private void addSignerNode(Signer s, DefaultMutableTreeNode root) {
		// A warning takes precedence over validity, except for PDF (mode 1). Otherwise the signer
		// gets the ok or ko icon from isValid.
		DefaultMutableTreeNode node = null;

		if (s.warnign() && mode != 1) {
			node = new DefaultMutableTreeNode(new IconItem(this,
					new ImageIcon(getClass().getResource(
							"/it/ralvanex/arubasign/gui/resource/certificato_warn.png")), null, s));
			
		} else {
			if (s.isValid()) {
				node = new DefaultMutableTreeNode(new IconItem(this,
						new ImageIcon(getClass().getResource(
								"/it/ralvanex/arubasign/gui/resource/certificato_ok.png")), null, s));
			} else {
				node = new DefaultMutableTreeNode(new IconItem(this,
						new ImageIcon(getClass().getResource(
								"/it/ralvanex/arubasign/gui/resource/certificato_ko.png")), null, s));
			}
		}

		root.add(node);

		// The signer's marks and then its countersigners go under the signer's own node. The
		// recursion makes the nesting follow the countersignature chain to any depth.
		for (MarkVerify m : s.getMark()) {
			addMarkNode(m, node);
		}

		for (Signer countersigner : s.getCountersigner()) {
			addSignerNode(countersigner, node);
		}
	}

	/* Crea i tree per le marche temporali */
	private void addMarkNode(MarkVerify mark, DefaultMutableTreeNode root) {
		DefaultMutableTreeNode node = null;

		// A mark's warning icon depends on the warning of the mark's signer, while the ok or bad
		// choice uses the mark's own validity.
		if (mark.getSigner().warnign() && mode != 1) {
			node = new DefaultMutableTreeNode(new IconItem(this,
					new ImageIcon(getClass().getResource(
							"/it/ralvanex/arubasign/gui/resource/marca_warn.png")), null, mark));
		} else {
			if (mark.isValid()) {
				node = new DefaultMutableTreeNode(new IconItem(this,
						new ImageIcon(getClass().getResource(
								"/it/ralvanex/arubasign/gui/resource/marca_ok.png")), null, mark));
			} else {
				node = new DefaultMutableTreeNode(new IconItem(this,
						new ImageIcon(getClass().getResource(
								"/it/ralvanex/arubasign/gui/resource/marca_bad.png")), null, mark));
			}
		}

		root.add(node);
	}

	private TreeModel buildTreeModel(String filePathName, Verify vr) {

		// The root shows the full path of the verified file. Signers come first, then the
		// top-level marks, and null lists are skipped. A result with neither gives a tree with
		// only the root.
		DefaultMutableTreeNode root = new DefaultMutableTreeNode(filePathName);
		DefaultTreeModel dtm = new DefaultTreeModel(root);

		if (vr.getSigner() != null) {
			for (Signer s : vr.getSigner()) {
				addSignerNode(s, root);
			}

		}

		if (vr.getMark() != null) {
			for (MarkVerify ms : vr.getMark()) {
				addMarkNode(ms, root);
			}
		}

		return dtm;
	}
	
	/**
	 * The parameter shadows the field and is stored in it. Mode 0 (CAdES) enables all buttons.
	 * Mode 1 (PDF) disables countersign and save. Mode 2 (time-stamp formats) disables add and
	 * countersign. Any other value leaves the buttons as they are.
	 */
	private void updateButtons(int mode) {
		this.mode = mode;
		
		if(mode == 0){
			
			addButton.setEnabled(true);
			countersignButton.setEnabled(true);
			openButton.setEnabled(true);
			saveButton.setEnabled(true);
			reportButton.setEnabled(true);
			
		}else if (mode == 1){
			
			addButton.setEnabled(true);
			countersignButton.setEnabled(false);
			openButton.setEnabled(true);
			saveButton.setEnabled(false);
			reportButton.setEnabled(true);
			
		}else if (mode == 2){
			
			addButton.setEnabled(false);
			countersignButton.setEnabled(false);
			openButton.setEnabled(true);
			saveButton.setEnabled(true);
			reportButton.setEnabled(true);
			
		}
	}
	

	public static void main(String[] args) {
		// Starts the standalone form on the event dispatch thread.
		EventQueue.invokeLater(new VerifyAppLauncher());
	}

	/* Drag & Drop */
	private Point dragOrigin;
	private Point frameOrigin;
	
	@Override
	public void mouseClicked(MouseEvent arg0) {
	}

	@Override
	public void mousePressed(MouseEvent arg0) {
		// Screen coordinates are used because the frame itself moves during the drag, which would
		// shift any frame-relative point.
		dragOrigin = toScreenPoint(arg0);
		frameOrigin = findFrame(this).getLocation();
	}

	@Override
	public void mouseReleased(MouseEvent arg0) {
	}

	@Override
	public void mouseEntered(MouseEvent arg0) {
	}

	@Override
	public void mouseExited(MouseEvent arg0) {
	}
	
	private Point toScreenPoint(MouseEvent e) {
		Point mp = e.getPoint();
		Point lp = getLocationOnScreen();
		// Adds the frame's screen location to the event's frame-relative point.
		return new Point((int) (lp.getX() + mp.getX()), (int) (lp.getY() + mp.getY()));
	}

	@Override
	public void mouseDragged(MouseEvent arg0) {

		Point dragLocation = toScreenPoint(arg0);
		// Example: a press at screen (500,300) with the frame at (735,241), dragged to (520,290),
		// gives an offset of (20,-10) and a new location of (755,231).
		Point offset = new Point((int) dragLocation.getX() - (int) dragOrigin.getX(),(int) dragLocation.getY() - (int) dragOrigin.getY());
		Point newFrameLocation = new Point((int) (frameOrigin.getX() + offset.getX()), (int) (frameOrigin.getY() + offset.getY()));

		setLocation(newFrameLocation);

	}

	@Override
	public void mouseMoved(MouseEvent arg0) {

	}

	private static JFrame findFrame(Container c) {
		// Walks up the parents until it reaches a JFrame. When called with this frame it returns
		// at once.
		while (!(c instanceof JFrame)) {
			c = c.getParent();
		}
		return (JFrame) c;
	}

	/* Azioni dei pulsanti */

	void countersignButtonActionPerformed(ActionEvent evt) {
		// Selecting a mark or the root does nothing; only a signer can be countersigned.
		if (selectedObject instanceof Signer) {
			File[] files = new File[1];
			files[0] = sourceFile;
			// The 2 and 1 passed to showSignature select the handler's operation. The window is
			// hidden but not disposed.
			handler.showSignature(2, files, (Signer) selectedObject);
			setVisible(false);
		}
	}

	void addButtonActionPerformed(ActionEvent evt) {
		File[] files = new File[1];
		files[0] = sourceFile;
		// Unlike countersigning, this needs no selection.
		handler.showSignature(1, files, null);
		setVisible(false);
	}

	void openButtonActionPerformed(ActionEvent evt) {
		// Unlike verify, these tests include the dot.
		if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".PDF")) {
			try {
				FileDialogs.openFile(sourceFile);
			} catch (IOException e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			}
		} else if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".P7M")) {
			// extract the signed content to a temporary file and open it
			File extracted = null;
			try {
				String suffix = null;
				try {
					String path = sourceFile.getAbsolutePath();
					suffix = path.substring(0, path.lastIndexOf("."));
					suffix = suffix.substring(suffix.lastIndexOf(File.separator) + 1);
					suffix = suffix.substring(suffix.lastIndexOf("."));
				} catch (Exception e) {}
				// Uses the same inner-extension rule as the TSD branch of verify, so "act.pdf.p7m"
				// is extracted to a temporary file ending in ".pdf".
				extracted = File.createTempFile("TMP", suffix);
				CMSUtils.extractDataFromCades(sourceFile.getAbsolutePath(), extracted.getAbsolutePath(), true, false);
				FileDialogs.openFile(extracted);
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			} finally {
				if (extracted != null) {
					// Deletion waits for JVM exit so that the application opening the file can
					// still read it.
					extracted.deleteOnExit();
				}
			}
		} else if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".TSD")) {
			try {
				FileDialogs.openFile(tempFile);
			} catch (IOException e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			}
		} else {
			try {
				// For TST and TSR, tempFile is the associated data file chosen during
				// verification.
				FileDialogs.openFile(tempFile);
			} catch (IOException e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			}
		}
	}

	void saveButtonActionPerformed(ActionEvent evt) {
		if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".PDF")) {
			// A PDF carries its own content, so there is nothing to extract.
			JOptionPane.showMessageDialog(this, "Documento Risulta Gi\u00e0 Estratto", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
		} else if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".P7M")) {
			try {
				String path = sourceFile.getAbsolutePath();
				// The suggested name drops the last extension; "act.pdf.p7m" becomes "act.pdf".
				String outName = path.substring(0, path.lastIndexOf("."));
				File out = FileDialogs.saveFileAs(this, new File(outName));
				if (out != null) {
					CMSUtils.extractDataFromCades(sourceFile.getAbsolutePath(), out.getAbsolutePath(), true, false);
					JOptionPane.showMessageDialog(this, "Estrazione avvenuta con successo", "Successo", JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			}
		} else if (sourceFile.getAbsolutePath().toUpperCase().endsWith(".TSD")) {
			try {
				String path = sourceFile.getAbsolutePath();
				String outName = path.substring(0, path.lastIndexOf("."));
				File out = FileDialogs.saveFileAs(this, new File(outName));
				if (out != null) {
					// copy the content extracted during verification
					try (FileInputStream in = new FileInputStream(tempFile);
							FileOutputStream os = new FileOutputStream(out)) {
						// Copies in 64000-byte chunks until read returns -1. Try-with-resources
						// closes both streams even if the copy fails.
						byte[] buffer = new byte[64000];
						for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
							os.write(buffer, 0, read);
						}
					}
					JOptionPane.showMessageDialog(this, "Estrazione avvenuta con successo", "Successo", JOptionPane.INFORMATION_MESSAGE);
				}
			} catch (Exception e) {
				ArubaSignLogger.get().log(Level.SEVERE, null, e);
			}
		} else {
			// TST, TSR and M7M get the same notice as PDF.
			JOptionPane.showMessageDialog(this, "Documento Risulta Gi\u00e0 Estratto", "Attenzione", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	void reportButtonActionPerformed(ActionEvent evt) {
		try {
			// The suggested name appends ".pdf" to the full path, so "act.p7m" becomes
			// "act.p7m.pdf".
			File out = FileDialogs.saveFileAs(this, new File(sourceFile.getAbsolutePath() + ".pdf"));
			if (out != null) {
				// The report uses the result, date and type of the last verification.
				VerificationReport.writeVerificationReport(out.getAbsolutePath(), verifyResult, sourceFile.getName(), verifyDate, fileType);
				JOptionPane.showMessageDialog(this, "Generazione report avvenuta con successo", "Successo", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception e) {
			ArubaSignLogger.get().log(Level.SEVERE, null, e);
			JOptionPane.showMessageDialog(this, "Errore nella generazione del report","Errore", JOptionPane.ERROR_MESSAGE);
		}
	}

	void closeButtonActionPerformed(ActionEvent evt) {
		setVisible(false);
		dispose();
	}

	void calendarButtonActionPerformed(ActionEvent evt) {
		// The picker opens on the current verification date, and the chosen date arrives in
		// update.
		DatePicker dp = new DatePicker(this);
		dp.setSelectedDate(verifyDate);
		dp.start(null);
	}
}
