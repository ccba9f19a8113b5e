/*
 * Stand-in for the maker's arubasign.pdf.PDFUtils: PAdES signatures of PDF files and their
 * verification, on OpenPDF and Bouncy Castle 1.46.
 */
package arubasign.pdf;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfArray;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayOutputStream;
import java.io.RandomAccessFile;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;

public final class PDFUtils {

    private PDFUtils() {
    }

    public static void createPdfSignature(String in, String out, X509Certificate cert, PrivateKey key, String provider, ConfigParameter config,
            PDFSignApparence apparence, boolean invisible, boolean withTimestamp, EpcStore store, boolean unusedFlag, Object unused) throws Exception {
        throw new UnsupportedOperationException("stand-in: not written yet");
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
