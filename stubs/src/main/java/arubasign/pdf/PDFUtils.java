/*
 * Stand-in for the maker's arubasign.pdf.PDFUtils: PAdES signatures of PDF files and their
 * verification, on OpenPDF and Bouncy Castle 1.46.
 */
package arubasign.pdf;

import com.lowagie.text.Image;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDate;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSignature;
import com.lowagie.text.pdf.PdfSignatureAppearance;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfString;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

public final class PDFUtils {

    private PDFUtils() {
    }

    /** Room kept in the PDF for the signature (CMS, DER), time-stamp included. */
    private static final int SIGNATURE_SIZE = 16384;

    /**
     * Adds a PAdES signature (ETSI.CAdES.detached, incremental update, so earlier signatures stay
     * valid) to the PDF in and writes out: visible in the box of apparence, or invisible.
     */
    public static void createPdfSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, ConfigParameter config,
            PDFSignApparence apparence, boolean invisible, boolean withTimestamp, EpcStore store, boolean unusedFlag, Object unused) throws Exception {
        PdfReader reader = new PdfReader(in);
        try (OutputStream os = new FileOutputStream(out)) {
            PdfStamper stamper = PdfStamper.createSignature(reader, os, '\0', null, true);
            PdfSignatureAppearance appearance = stamper.getSignatureAppearance();
            Calendar now = Calendar.getInstance();
            String name = commonName(cert);
            appearance.setSignDate(now);
            if (!invisible) {
                appearance.setAcro6Layers(true);
                appearance.setVisibleSignature(new Rectangle(apparence.llx, apparence.lly, apparence.urx, apparence.ury), apparence.page, null);
                appearance.setLayer2Text("Firmato digitalmente da " + name + "\nData: " + new SimpleDateFormat("dd/MM/yyyy HH:mm").format(now.getTime()));
                if (apparence.image != null) {
                    appearance.setSignatureGraphic(Image.getInstance(apparence.image, null));
                    appearance.setRender(PdfSignatureAppearance.SignatureRenderGraphicAndDescription);
                }
            }
            PdfSignature dictionary = new PdfSignature(PdfName.ADOBE_PPKLITE, new PdfName("ETSI.CAdES.detached"));
            dictionary.setDate(new PdfDate(now));
            dictionary.setName(name);
            appearance.setCryptoDictionary(dictionary);
            Map<PdfName, Integer> exclusion = new HashMap<PdfName, Integer>();
            exclusion.put(PdfName.CONTENTS, SIGNATURE_SIZE * 2 + 2);
            appearance.preClose(exclusion);

            byte[] signedBytes = appearance.getRangeStream().readAllBytes();
            byte[] signature = CMSUtils.cades(new CMSProcessableByteArray(signedBytes), false, cert, key, provider, false).getEncoded();
            if (withTimestamp) {
                // Spot for issue 5 (time-stamps): the signature time-stamp of the signer goes here.
                throw new UnsupportedOperationException("stand-in: time-stamp not written yet");
            }
            PdfDictionary contents = new PdfDictionary();
            contents.put(PdfName.CONTENTS, new PdfString(Arrays.copyOf(signature, SIGNATURE_SIZE)).setHexWriting(true));
            appearance.close(contents);
        } finally {
            reader.close();
        }
    }

    private static String commonName(X509Certificate cert) throws Exception {
        for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns()) {
            if (rdn.getType().equalsIgnoreCase("CN")) {
                return rdn.getValue().toString();
            }
        }
        return cert.getSubjectX500Principal().getName();
    }

    /**
     * Verifies every signature field of a PDF at the date: OpenPDF finds the signature
     * dictionaries, and each one's CMS (the /Contents) is checked over the bytes its /ByteRange
     * covers. No signature field: no signers.
     */
    public static Verify verifyPdf(String pdf, ConfigParameter config, EpcStore store, Date at) throws Exception {
        PDFSignatureVerify result = new PDFSignatureVerify(null);
        PdfReader reader = new PdfReader(pdf);
        try (RandomAccessFile file = new RandomAccessFile(pdf, "r")) {
            AcroFields fields = reader.getAcroFields();
            for (String name : fields.getSignedFieldNames()) {
                PdfDictionary signature = fields.getSignatureDictionary(name);
                PdfArray range = signature.getAsArray(PdfName.BYTERANGE);
                ByteArrayOutputStream signed = new ByteArrayOutputStream();
                for (int i = 0; i + 1 < range.size(); i += 2) {
                    byte[] part = new byte[range.getAsNumber(i + 1).intValue()];
                    file.seek(range.getAsNumber(i).intValue());
                    file.readFully(part);
                    signed.write(part);
                }
                CMSSignedData data = new CMSSignedData(new CMSProcessableByteArray(signed.toByteArray()),
                        signature.getAsString(PdfName.CONTENTS).getOriginalBytes());
                result.getSigner().addAll(CMSUtils.verifySignature(data, store, at).getSigner());
            }
        } finally {
            reader.close();
        }
        result.setOutcome();
        return result;
    }
}
