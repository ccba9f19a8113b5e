/*
 * Builds the Swing form that sets up a signature: certificate, PIN, output path, envelope type,
 * timestamp and format, graphic or invisible signature, and OTP request buttons, all placed at
 * fixed pixel positions with AbsoluteLayout. Package-private fields let the listener classes, each
 * given the panel in its constructor, read and change the widgets directly. The config field stays
 * null until setConfig is called. CertComboListener checks it for null, while the OTP button
 * listeners pass it straight to ASUtils.sendCred.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.netbeans.lib.awtextra.AbsoluteConstraints;
import org.netbeans.lib.awtextra.AbsoluteLayout;

public final class SignaturePanel extends JPanel {

	/**
	 * Its session, when present, supplies the OTP that CertComboListener copies into the PIN
	 * field.
	 */
	ConfigParameter config;
	private JButton browseButton;
	private ButtonGroup radioGroup ;
	/**
	 * Left package-private, like the other unprefixed fields below, so this package's listeners
	 * reach them without getters.
	 */
	JComboBox certCombo;
	JComboBox formatCombo;
	JComboBox envelopeTypeCombo;
	JCheckBox timestampBox;
	private JButton detailsButton;
	JButton smsButton;
	JButton callButton;
	private JLabel certLabel;
	private JLabel pinLabel;
	JLabel otpLabel;
	private JLabel envelopeTypeLabel;
	private JLabel saveInLabel;
	JRadioButton graphicRadio;
	JRadioButton invisibleRadio;
	JPasswordField pinField;
	JTextField fileField;

	public SignaturePanel() {
		radioGroup = new ButtonGroup();
		formatCombo = new JComboBox();
		timestampBox = new JCheckBox();
		envelopeTypeCombo = new JComboBox();
		envelopeTypeLabel = new JLabel();
		fileField = new JTextField();
		browseButton = new JButton();
		saveInLabel = new JLabel();
		pinField = new JPasswordField();
		pinLabel = new JLabel();
		certCombo = new JComboBox();
		certLabel = new JLabel();
		detailsButton = new JButton();
		invisibleRadio = new JRadioButton();
		graphicRadio = new JRadioButton();
		smsButton = new JButton();
		callButton = new JButton();
		otpLabel = new JLabel();

		setOpaque(false);
		setLayout(new AbsoluteLayout());

		// The two format choices matter only with a timestamp, so the combo starts disabled.
		// TimestampListener and EnvelopeActionListener enable it when a timestamp is requested on
		// a P7M envelope.
		formatCombo.setModel(new DefaultComboBoxModel(new String[] {"Formato .P7M (con documento firmato e marcato digitalmente)", "Formato .TSD (con documento firmato e marcato digitalmente)"}));
		formatCombo.setEnabled(false);
		formatCombo.addActionListener(new FormatComboListener(this));
		add(formatCombo, new AbsoluteConstraints(10, 260, 340, -1));

		timestampBox.setFont(new Font("Tahoma", 1, 11));
		timestampBox.setText("Richiedi Timestamps");
		timestampBox.setOpaque(false);
		timestampBox.addActionListener(new TimestampListener(this));
		add(timestampBox, new AbsoluteConstraints(10, 230, 308, -1));

		// Only one envelope type exists. Its text must match exactly the string that
		// EnvelopeActionListener and TimestampListener compare against, or they treat it as
		// another type.
		envelopeTypeCombo.setModel(new DefaultComboBoxModel(new String[] {"Busta Crittografica P7M (CAdES)"}));
		envelopeTypeCombo.addItemListener(new EnvelopeItemListener(this));
		envelopeTypeCombo.addActionListener(new EnvelopeActionListener(this));
		envelopeTypeCombo.addPropertyChangeListener(new EnvelopePropertyListener(this));
		add(envelopeTypeCombo, new AbsoluteConstraints(10, 200, 340, -1));

		envelopeTypeLabel.setFont(new Font("Tahoma", 1, 11));
		envelopeTypeLabel.setText("Tipo Busta");
		add(envelopeTypeLabel, new AbsoluteConstraints(10, 180, -1, -1));
		// Output path. BrowseButtonListener fills it with the chosen file, and
		// EnvelopeActionListener adds or strips the .p7m suffix.
		add(fileField, new AbsoluteConstraints(10, 150, 340, -1));

		browseButton.setText("...");
		browseButton.setPreferredSize(new Dimension(55, 22));
		browseButton.addActionListener(new BrowseButtonListener(this));
		add(browseButton, new AbsoluteConstraints(360, 150, 80, -1));

		saveInLabel.setFont(new Font("Tahoma", 1, 11));
		saveInLabel.setText("Salva in:");
		add(saveInLabel, new AbsoluteConstraints(10, 130, -1, -1));

		// The caret listener toggles the frame's Next button as the PIN changes, so the panel must
		// already sit inside a frmSignature when the user types.
		pinField.addCaretListener(new PinCaretListener(this));
		pinField.addActionListener(new SignaturePanelActionForwarder(this));
		pinField.addFocusListener(new SignaturePanelFocusLostHandler(this));
		pinField.addInputMethodListener(new PinInputMethodListener(this));
		pinField.addKeyListener(new PinKeyListener(this));
		add(pinField, new AbsoluteConstraints(10, 100, 340, -1));

		pinLabel.setFont(new Font("Tahoma", 1, 11));
		pinLabel.setText("Inserisci Pin");
		add(pinLabel, new AbsoluteConstraints(10, 80, -1, -1));

		// Placeholder strings that the real certificate model must replace, because the listeners
		// cast the selection to X509Verify. The listener is added after this model is set, so the
		// placeholders never reach that cast during construction.
		certCombo.setModel(new DefaultComboBoxModel(new String[] {"Item 1", "Item 2", "Item 3", "Item 4"}));
		certCombo.addActionListener(new CertComboListener(this));
		add(certCombo, new AbsoluteConstraints(10, 39, 340, -1));

		certLabel.setFont(new Font("Tahoma", 1, 11));
		certLabel.setText("Seleziona il Certificato");
		add(certLabel, new AbsoluteConstraints(10, 19, 326, -1));

		detailsButton.setText("Dettagli");
		detailsButton.setPreferredSize(new Dimension(55, 22));
		detailsButton.addActionListener(new DetailsButtonListener(this));
		add(detailsButton, new AbsoluteConstraints(360, 40, 80, -1));

		invisibleRadio.setFont(new Font("Tahoma", 1, 11));
		invisibleRadio.setText("Firma Invisibile");
		invisibleRadio.setOpaque(false);
		add(invisibleRadio, new AbsoluteConstraints(10, 310, -1, -1));

		graphicRadio.setFont(new Font("Tahoma", 1, 11));
		graphicRadio.setText("Firma Grafica");
		graphicRadio.setOpaque(false);
		graphicRadio.addActionListener(new GraphicSignatureListener(this));
		add(graphicRadio, new AbsoluteConstraints(10, 290, -1, -1));

		smsButton.setText("ArubaSMS");
		smsButton.addActionListener(new SmsButtonListener(this));
		add(smsButton, new AbsoluteConstraints(100, 360, -1, -1));

		callButton.setText("ArubaCall");
		callButton.addActionListener(new CallButtonListener(this));
		add(callButton, new AbsoluteConstraints(10, 360, -1, -1));

		otpLabel.setFont(new Font("Tahoma", 1, 11));
		otpLabel.setText("Richiedi credenziali OTP da altri sistemi");
		add(otpLabel, new AbsoluteConstraints(10, 340, 340, -1));

		// Grouping makes the two radios mutually exclusive, and graphic is the default.
		radioGroup.add(graphicRadio);
		radioGroup.add(invisibleRadio);
		graphicRadio.setSelected(true);

		// Same rule as in CertComboListener: unless GuiConfig returns exactly the string "true"
		// for extended authentication, the OTP label and buttons start hidden.
		if (!GuiConfig.getInstance().getEnableExtendAuth().equals("true")) {
			this.smsButton.setVisible(false);
			this.callButton.setVisible(false);
			this.otpLabel.setVisible(false);
		}

	}

	public final void setConfig(ConfigParameter config) {
		this.config = config;
	}

	public final JRadioButton getGraphicRadio() {
		return graphicRadio;
	}

	public final JRadioButton getInvisibleRadio() {
		return invisibleRadio;
	}

	public final JComboBox getCertCombo() {
		return certCombo;
	}

	public final JComboBox getFormatCombo() {
		return formatCombo;
	}

	public final JComboBox getEnvelopeTypeCombo() {
		return envelopeTypeCombo;
	}

	public final JCheckBox getTimestampBox() {
		return timestampBox;
	}

	public final JPasswordField getPinField() {
		return pinField;
	}

	public final JTextField getFileField() {
		return fileField;
	}

	public final JButton getBrowseButton() {
		return browseButton;
	}

	// the signature frame is the fifth container above this panel
	final frmSignature getSignatureFrame() {
		// Call only once the panel is nested at that depth inside a frmSignature; otherwise a
		// getParent returns null or the cast throws.
		return (frmSignature) this.getParent().getParent().getParent().getParent().getParent();
	}

	// PIN field action and focus-lost events: nothing to do, as for its key and input-method events
	void pinFieldActionPerformed(java.awt.event.ActionEvent evt) {
	}

	void pinFieldFocusLost(java.awt.event.FocusEvent evt) {
	}

	/**
	 * Reads the checkbox at call time, so the result follows the user's latest click.
	 */
	public final boolean isTimestampRequested() {
		return timestampBox.isSelected();
	}

	public final JButton getSmsButton() {
		return smsButton;
	}

	public final JButton getCallButton() {
		return callButton;
	}

	public final JLabel getOtpLabel() {
		return otpLabel;
	}
}
