/*
 * Builds a PDF verification report with iText from a Verify result: a summary table with one row
 * per signature and timestamp, one detail page per entry, and an appendix of the root certificates
 * met along the way. writeVerificationReport drives the flow. addSignersRecursively walks the
 * signer tree depth-first, writes each row through addSignerRow and returns the entries in row
 * order. The detail loop then walks those entries again, so each row's page link lands on the
 * anchor named on the matching page. Icons and fonts are static and shared by all calls, and a
 * PDFSignatureVerify input turns off the warning paths in both the table and the detail pages.
 */
package it.ralvanex.arubasign.gui;

import arubasign.pdf.PDFSignatureVerify;

import com.lowagie.text.Anchor;
import java.awt.Color;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.pdf.draw.LineSeparator;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.cms.Signer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.util.encoders.Base64;

/**
 * Has only static members. Every report is produced by the single public entry point, and the
 * shared images and fonts below are reused across calls.
 */
public class VerificationReport {

    private static final Logger logger = ArubaSignLogger.get();
    /**
     * Status icons drawn in table cells and in front of status lines. They are loaded once by the
     * static initializer and stay null if loading stops before reaching them.
     */
    private static Image validImage = null;
    private static Image notValidImage = null;
    private static Image warningImage = null;
    private static Image signSchemaImage = null;
    private static Image stampSchemaImage = null;
    /**
     * Shared fonts used by the page-level text. Some methods build their own local fonts of the
     * same face and size instead of using these.
     */
    private static Font titleFont = new Font(Font.HELVETICA, 35, Font.BOLD, Color.BLACK);
    private static Font regularFont = new Font(Font.HELVETICA, 10);
    private static Font boldFont = new Font(Font.HELVETICA, 10, Font.BOLD);
    private static Font headingFont = new Font(Font.HELVETICA, 14, Font.BOLD);
    /**
     * Shared formatter for every date printed in the detail pages and in certificate validity
     * ranges. The entry point uses its own local formatter only for the summary date.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    static {
        // Loads each icon from the classpath and scales it to a fixed box. Status icons are 25x25
        // points and the tree icons are 20x20. Any exception is logged and class initialization
        // still completes, leaving the images not yet reached as null.
        try {
            validImage = Image.getInstance(VerificationReport.class.getResource("/it/ralvanex/arubasign/gui/resource/valid.jpg"));
            validImage.scaleAbsolute(25, 25);
            notValidImage = Image.getInstance(VerificationReport.class.getResource("/it/ralvanex/arubasign/gui/resource/not_valid.jpg"));
            notValidImage.scaleAbsolute(25, 25);
            warningImage = Image.getInstance(VerificationReport.class.getResource("/it/ralvanex/arubasign/gui/resource/warning.jpg"));
            warningImage.scaleAbsolute(25, 25);
            signSchemaImage = Image.getInstance(VerificationReport.class.getResource("/it/ralvanex/arubasign/gui/resource/schema_sign.jpg"));
            signSchemaImage.scaleAbsolute(20, 20);
            stampSchemaImage = Image.getInstance(VerificationReport.class.getResource("/it/ralvanex/arubasign/gui/resource/schema_stamp.jpg"));
            stampSchemaImage.scaleAbsolute(20, 20);

        } catch (Exception ex) {
            Logger.getLogger(VerificationReport.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Appends exactly four cells to the four-column table, so each call fills one complete row:
     * signer name, issuing authority, a page link, and a result icon. signatureInfo must be either
     * a Signer or a MarkVerify, and any other type fails the cast to Signer.
     */
    private static void addSignerRow(PdfPTable table, Object signatureInfo, boolean isMark, int page, boolean isPDF) {

        Signer signer = null;
        if (signatureInfo instanceof MarkVerify) {
            signer = ((MarkVerify) signatureInfo).getSigner();
        } else {
            signer = (Signer) signatureInfo;
        }
        // Nesting depth becomes a left indent of ten points per level, so a countersigner at depth
        // 2 is shifted by 20 points under its parent.
        int indent = signer.getSignerdeep() * 10;

        Font regularFont = new Font(Font.HELVETICA, 10);
        PdfPCell signerCell = new PdfPCell();
        Paragraph p1 = new Paragraph();

        // Timestamps get the stamp icon and signatures get the signature icon. The trailing true
        // lets the image change the line leading, so the 20-point icon does not overlap the text.
        if (isMark) {
            p1.add(new Chunk(stampSchemaImage, 0, 0, true));
        } else {
            p1.add(new Chunk(signSchemaImage, 0, 0, true));
        }
        p1.add(new Chunk("  " + signer.toString(), regularFont));
        p1.setIndentationLeft(indent);
        p1.setSpacingAfter(5);
        signerCell.addElement(p1);
        signerCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(signerCell);
        // The authority column shows the common name of the chain's root. When the certificate has
        // no resolved root, it shows the fixed "not recognised" label instead.
        X509Verify certRoot = signer.getCert().getRoot();
        String authority = "Non Riconosciuto";
        regularFont = new Font(Font.HELVETICA, 10);
        PdfPCell authCell = new PdfPCell();
        if (certRoot != null) {
            authority = certRoot.getAttrs().get("CN");
        }
        Paragraph p2 = new Paragraph(authority, regularFont);
        p2.setSpacingAfter(5);
        authCell.addElement(p2);
        authCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(authCell);

        Font pageFont = new Font(Font.HELVETICA, 10);
        PdfPCell pagCell = new PdfPCell();
        // The cell text is the page number, and the link targets the local destination "page"+n.
        // That name is set on the matching detail-page title in writeVerificationReport.
        Anchor anchor = new Anchor(String.valueOf(page), pageFont);
        anchor.setReference("#page" + page);
        pagCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        Paragraph link = new Paragraph();
        link.setAlignment(Element.ALIGN_CENTER);
        link.setSpacingAfter(5);
        link.add(anchor);
        pagCell.addElement(link);
        pagCell.setBorder(Rectangle.NO_BORDER);
        table.addCell(pagCell);

        PdfPCell resultCell = new PdfPCell();
        Paragraph p4 = new Paragraph();
        // For a timestamp, the warning icon comes from the mark's own signer, while validity comes
        // from the MarkVerify itself rather than from that signer.
        if (signatureInfo instanceof MarkVerify) {
            MarkVerify currentMark = (MarkVerify) signatureInfo;
            // Warning outranks valid and invalid, but only for non-PDF inputs. A PDF entry always
            // gets either the valid or the not-valid icon.
            if (currentMark.getSigner().warnign() && !isPDF) {
                p4.add(new Chunk(warningImage, 0, 0, true));
            } else if (currentMark.isValid()) {
                p4.add(new Chunk(validImage, 0, 0, true));
            } else {
                p4.add(new Chunk(notValidImage, 0, 0, true));
            }
        } else {
            Signer currentSigner = (Signer) signatureInfo;
            if (currentSigner.warnign() && !isPDF) {
                p4.add(new Chunk(warningImage, 0, 0, true));
            } else if (currentSigner.isValid()) {
                p4.add(new Chunk(validImage, 0, 0, true));
            } else {
                p4.add(new Chunk(notValidImage, 0, 0, true));
            }
        }
        p4.setAlignment(Paragraph.ALIGN_CENTER);
        resultCell.setBorder(Rectangle.NO_BORDER);
        resultCell.addElement(p4);

        table.addCell(resultCell);
    }

    /**
     * Depth-first preorder walk of the signer tree. Each signer gets a row, then each of its
     * timestamps, then its countersigners recursively. The page counter starts one below the first
     * row's number. Example: starting at 1, with signer A holding mark M and countersigner B, the
     * list becomes A, M, B and the rows link to pages 2, 3 and 4.
     */
    private static List addSignersRecursively(List signerList, List collected, PdfPTable table, int page, boolean isPDF) {
        List signers = collected;
        // A null accumulator starts a new list. Otherwise, rows are appended to the caller's list,
        // and that same list is returned.
        if (signers == null) {
            signers = new ArrayList();
        }
        for (Iterator it = signerList.iterator(); it.hasNext();) {
            Signer signerObj = (Signer) it.next();
            signers.add(signerObj);
            page++;
            addSignerRow(table, signerObj, false, page, isPDF);
            // Each timestamp directly follows its signer and takes the next page number, both in
            // the list and in the table.
            for (Iterator itm = signerObj.getMark().iterator(); itm.hasNext();) {
                MarkVerify markObj = (MarkVerify) itm.next();
                signers.add(markObj);
                page++;
                addSignerRow(table, markObj, true, page, isPDF);
            }
            // The counter is passed by value, so the rows the recursive call adds are counted
            // here from the growth of the list, one page each.
            int before = signers.size();
            signers = addSignersRecursively(signerObj.getCountersigner(), signers, table, page, isPDF);
            page += signers.size() - before;
        }
        return signers;
    }

    /**
     * Builds one gray, borderless header cell. When the flag is true, the text is centred both in
     * the paragraph and in the cell; otherwise it keeps the default left alignment.
     */
    private static PdfPCell createHeaderCell(String title, boolean allineamento) {
        Font headerFont = new Font(Font.HELVETICA, 10);
        PdfPCell headerCell = new PdfPCell();
        Paragraph cellText = new Paragraph(title, headerFont);
        headerCell.setVerticalAlignment(Element.ALIGN_MIDDLE);
        if (allineamento) {
            cellText.setAlignment(Paragraph.ALIGN_CENTER);
            headerCell.setHorizontalAlignment(Element.ALIGN_CENTER);
        }
        cellText.setSpacingAfter(5);
        headerCell.addElement(cellText);
        headerCell.setBackgroundColor(Color.LIGHT_GRAY);
        headerCell.setBorder(Rectangle.NO_BORDER);
        return headerCell;
    }

    /**
     * Writes the report to fileName. On any failure the partial file is closed and deleted, and
     * the failure is thrown to the caller.
     */
    public static void writeVerificationReport(String fileName, Verify boxVerify, String fileNametoVerify, Date dataVerifica, String signatureType) throws IOException {
        FileOutputStream fos = null;
        // Maps the Base64 text of a root's subject key identifier to that root. Several signers
        // under the same root share one key, so each root appears only once in the appendix.
        HashMap authorities = new HashMap();
        List signersList = new ArrayList();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        boolean isPDF = false;

        // A PDF-signature result switches off the warning display in the summary rows and in every
        // detail page.
        if (boxVerify instanceof PDFSignatureVerify) {
            isPDF = true;
        }

        try {

            for (String font : FontFactory.getRegisteredFonts()) {

                System.out.println(font);

            }

            // The stream is opened before any content is built, so any failure from here on goes
            // to the catch block, which closes the stream and deletes the file.
            fos = new FileOutputStream(fileName);

            Document document = new Document(PageSize.A4);
            // step 2:
            // we create a writer that listens to the document
            PdfWriter writer = PdfWriter.getInstance(document, fos);
            // step 3: we open the document
            document.open();

            document.addTitle("Rapporto di Verfica");

            Paragraph p2 = new Paragraph("Rapporto di verfica", titleFont);
            p2.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(p2);
            document.add(Chunk.NEWLINE);

            // Four columns, matching the four cells that createHeaderCell and addSignerRow add per
            // row.
            PdfPTable table = new PdfPTable(4);
            table.setWidthPercentage(100);
            // Marks the first row as a header, so iText repeats the column titles on each page the
            // table spans.
            table.setHeaderRows(1);
            table.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            PdfPCell header1 = createHeaderCell("Firmatario", false);
            table.addCell(header1);
            header1 = createHeaderCell("Autorità emittente", false);
            table.addCell(header1);
            header1 = createHeaderCell("Pagina", true);
            table.addCell(header1);
            header1 = createHeaderCell("Esito verifica", true);
            table.addCell(header1);
            // Relative widths 201:201:45:65. This overload derives the table width from their sum,
            // 512, against the 522-wide rectangle, about 98 percent, which replaces the 100
            // percent set above.
            float relWidths[] = new float[]{201, 201, 45, 65};
            table.setWidthPercentage(relWidths, new Rectangle(522, 770));
            // Page 1 holds the title and table. Each detail page advances this counter once, so it
            // stays in step with the numbers given to the rows.
            int cur_page = 1;
            // Starting the walk at 1 gives the first row page 2, which is the value cur_page
            // reaches at the first detail page.
            signersList = addSignersRecursively(boxVerify.getSigner(), signersList, table, 1, isPDF);
            document.add(table);

            Paragraph p1 = new Paragraph();
            p1.add(new Chunk("Nome file: ", regularFont));
            p1.add(new Chunk(fileNametoVerify + '\n', boldFont));
            p1.add(new Chunk("Data di verifica: ", regularFont));
            p1.add(new Chunk(sdf.format(dataVerifica), boldFont));
            document.add(p1);

            // Walks the same entries in the same order as the table rows. Each entry gets a new
            // page whose title anchor is named "page"+cur_page, the target of that row's link.
            for (Iterator it = signersList.iterator(); it.hasNext();) {
                document.newPage();
                cur_page++;

                Object signatureInfo = it.next();
                if (signatureInfo instanceof Signer) {
                    Signer signer = (Signer) signatureInfo;
                    Anchor title = new Anchor(signer.toString(), headingFont);
                    title.setName("page" + cur_page);
                    Paragraph p3 = new Paragraph();
                    p3.setSpacingBefore(50);
                    p3.add(title);
                    document.add(p3);
                    document.add(Chunk.NEWLINE);

                    LineSeparator ls = new LineSeparator();
                    document.add(ls);
                    // Outside PDF mode, a signer flagged with warnings shows only the anomaly list
                    // and skips the integrity and trust checks of the else branch. Certificate
                    // details still follow below.
                    if (signer.warnign() && !isPDF) {
                        document.add(createWarningParagraph("Il file firmato non rispetta la Deliberazione CNIPA 45/2009."));
                        document.add(new Paragraph("   Sono state riscontrate le seguenti anomalie:", regularFont));

                        // The literal matches its pattern, so the parse returns the fixed cut-off
                        // date. The format and attribute checks below run only for verifications
                        // after it.
                        Date fineCNIPA45 = null;
                        try {
                            fineCNIPA45 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2011-06-30 23:59:59");
                        } catch (ParseException ex) {
                        }

                        if (dataVerifica.after(fineCNIPA45)) {
                            if (!signer.isCades()) {
                                document.add(new Paragraph("   - Firma non in formato cades", regularFont));
                                // Missing Content Type and Signing Certificate attributes are not
                                // reported for countersignatures. A missing Message Digest is
                                // reported either way.
                                if (!signer.isContenteTypeAtt() && !signer.isCountersig()) {
                                    document.add(new Paragraph("   - Manca l'attributo Contente Type", regularFont));
                                }
                                if (!signer.isMessageDigestAtt()) {
                                    document.add(new Paragraph("   - Manca l'attributo Message Digest", regularFont));
                                }
                                if (!signer.isSsv2Att() && !signer.isCountersig()) {
                                    document.add(new Paragraph("   - Manca l'attributo Signing Certificate", regularFont));
                                }
                            }
                            // The digest algorithm OID is compared with the one for SHA-256. Any
                            // other algorithm is listed as an anomaly.
                            if (!signer.getDigestalgo().equals("2.16.840.1.101.3.4.2.1")) {
                                document.add(new Paragraph("   - File firmato con un algoritmo di hash non sha256", regularFont));
                            }
                        }
                        // Any non-empty value from getOldalgorith marks a certificate issued with
                        // a hash other than SHA-256, regardless of the verification date.
                        if (!signer.getCert().getOldalgorith().equals("")) {
                            document.add(new Paragraph("   - Il certificato e stato emesso dopo il 30 agosto con un algoritmo di hash non sha256", regularFont));
                        }
                    } else {
                        // The checks nest from outside in: signature integrity, certificate time
                        // validity, root and certificate signature, then qualification and
                        // revocation. The first failing check prints its reason and skips the ones
                        // nested inside it.
                        if (signer.isValidsignature()) {
                            document.add(createValidParagraph("La Firma è Integra"));
                            document.add(new Paragraph("   La Firma è in formato " + signatureType, regularFont));
                            if (signer.getCert().isValidtime()) {
                                // Trust needs both a recognised root and a valid certificate
                                // signature. The else branch shows which of the two failed,
                                // testing the root first.
                                if (signer.getCert().isValidroot() && signer.getCert().isValidsign()) {
                                    document.add(createValidParagraph("Il certificato è attendibile"));
                                    // Qualified certificates add the QC statement retention period
                                    // in years. If the SSCD flag is set, a line about secure key
                                    // storage is added too.
                                    if (signer.getCert().isQualified()) {
                                        Paragraph p = createValidParagraph("Il certificato ha validità legale");
                                        p.add(Chunk.NEWLINE);
                                        p.add(new Chunk("   Il certificato è conforme alla direttiva europea 1999/93/EC.", regularFont));
                                        p.add(Chunk.NEWLINE);
                                        p.add(new Chunk("   Il certificato è conservato dalla CA per almeno " + signer.getCert().getQcStatementRetention() + " anni.", regularFont));
                                        if (signer.getCert().isSSCD()) {
                                            p.add(Chunk.NEWLINE);
                                            p.add(new Chunk("   La chiave privata associata al certifiato è memorizzata in un dispositivo sicuro conforma alla direttiva europea 1999/93/EC.", regularFont));
                                        }
                                        document.add(p);
                                    } else {
                                        // A non-qualified certificate has no legal validity,
                                        // whatever the signer's name.
                                        document.add(createInvalidParagraph("Il certificato non è valido per la sottoscrizione"));
                                    }
                                    Paragraph pRevoca;
                                    // Revocation status codes as this report reads them: 0 is not
                                    // revoked, 6 is suspended, any other positive value is
                                    // revoked, and a negative value means the revocation check
                                    // could not be done.
                                    if (signer.getCert().getCertstatus() == 0) {
                                        pRevoca = createValidParagraph("Il certificato non risulta revocato");
                                    } else if (signer.getCert().getCertstatus() == 6) {
                                        pRevoca = createInvalidParagraph("Il certificato risulta sospeso");
                                    } else if (signer.getCert().getCertstatus() > 0) {
                                        pRevoca = createInvalidParagraph("Il certificato risulta revocato");
                                    } else {
                                        pRevoca = createInvalidParagraph("Non è stato possibile verificare le informazioni di revoca");
                                    }
                                    pRevoca.add(Chunk.NEWLINE);
                                    pRevoca.add(new Chunk("   Verifica on line effettuata in data " + dateFormat.format(dataVerifica), regularFont));
                                    document.add(pRevoca);
                                } else {
                                    Paragraph p = createInvalidParagraph("Il certificato non è attendibile");
                                    if (!signer.getCert().isValidroot()) {
                                        p.add(Chunk.NEWLINE);
                                        p.add(new Chunk("   L'autorità di certificazione che ha emesso questo certificato è sconosciuta", regularFont));
                                    } else {
                                        p.add(Chunk.NEWLINE);
                                        p.add(new Chunk("   La firma del cerficato risulta non valida", regularFont));
                                    }
                                    p.add(Chunk.NEWLINE);
                                    p.add(new Chunk("   Verifica on line effettuata in data " + dateFormat.format(dataVerifica), regularFont));
                                    document.add(p);
                                }
                            } else {
                                document.add(createInvalidParagraph("Il certificato è fuori periodo di validità"));
                            }
                        } else {
                            document.add(createInvalidParagraph("La Firma Risulta Non Valida."));
                        }
                    }
                    addCertificateDetails(document, signer.getCert(), false);

                } else {
                    // Timestamp entries follow the same layout as signer pages but use the TSA's
                    // signer and certificate. Only Signer and MarkVerify entries exist in the
                    // list, so other objects get a blank page.
                    if (signatureInfo instanceof MarkVerify) {
                        Signer signer = ((MarkVerify) signatureInfo).getSigner();
                        MarkVerify currentMark = (MarkVerify) signatureInfo;

                        Anchor title = new Anchor(signer.toString(), headingFont);
                        title.setName("page" + cur_page);
                        Paragraph p3 = new Paragraph();
                        p3.setSpacingBefore(50);
                        p3.add(title);
                        document.add(p3);
                        document.add(Chunk.NEWLINE);

                        LineSeparator ls = new LineSeparator();
                        document.add(ls);
                        if (signer.warnign() && !isPDF) {
                            document.add(createWarningParagraph("Il file firmato non rispetta la Deliberazione CNIPA 45/2009."));
                            // In this timestamp anomaly list, every line carries the formatted
                            // verification date appended to its text. Unlike the signer branch,
                            // there is no separate not-CAdES line.
                            document.add(new Paragraph("   Sono state riscontrate le seguenti anomalie:" + dateFormat.format(dataVerifica), regularFont));
                            Date fineCNIPA45 = null;
                            try {
                                fineCNIPA45 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2011-06-30 23:59:59");
                            } catch (ParseException ex) {
                            }
                            if (dataVerifica.after(fineCNIPA45)) {
                                if (!signer.isCades()) {
                                    if (!signer.isContenteTypeAtt() && !signer.isCountersig()) {
                                        document.add(new Paragraph("   - Manca l'attributo Contente Type" + dateFormat.format(dataVerifica), regularFont));
                                    }
                                    if (!signer.isMessageDigestAtt()) {
                                        document.add(new Paragraph("   - Manca l'attributo Message Digest" + dateFormat.format(dataVerifica), regularFont));
                                    }
                                    if (!signer.isSsv2Att() && !signer.isCountersig()) {
                                        document.add(new Paragraph("   - Manca l'attributo Signing Certificate" + dateFormat.format(dataVerifica), regularFont));
                                    }
                                }
                                if (!signer.getDigestalgo().equals("2.16.840.1.101.3.4.2.1")) {
                                    document.add(new Paragraph("   - Marca apposta con un algoritmo di hash non sha256" + dateFormat.format(dataVerifica), regularFont));
                                }
                            }
                            if (!signer.getCert().getOldalgorith().equals("")) {
                                document.add(new Paragraph("   - Il certificato e stato emesso dopo il 30 agosto con un algoritmo di hash non sha256", regularFont));
                            }
                        } else {
                            if (signer.isValidsignature()) {
                                document.add(createValidParagraph("La Firma della marca è Integra"));
                                document.add(new Paragraph("   La Marca è in formato " + signatureType, regularFont));
                                if (signer.getCert().isValidtime()) {
                                    // For timestamps, trust uses isValid(0) instead of
                                    // isValidsign. There is also no qualified-certificate section,
                                    // only the revocation status.
                                    if (signer.getCert().isValidroot() && signer.getCert().isValid(0)) {
                                        document.add(createValidParagraph("Il certificato è attendibile"));
                                        document.add(new Paragraph("   Verifica alla data " + dateFormat.format(dataVerifica), regularFont));
                                        if (signer.getCert().getCertstatus() == 0) {
                                            document.add(createValidParagraph("Il certificato non risulta revocato"));
                                        } else if (signer.getCert().getCertstatus() == 6) {
                                            document.add(createInvalidParagraph("Il certificato risulta sospeso"));
                                        } else if (signer.getCert().getCertstatus() > 0) {
                                            document.add(createInvalidParagraph("Il certificato risulta revocato"));
                                        } else {
                                            document.add(createInvalidParagraph("Non è stato possibile verificare le informazioni di revoca"));
                                        }
                                        document.add(new Paragraph("   Verifica on line effettuata in data " + dateFormat.format(dataVerifica), regularFont));
                                        document.add(Chunk.NEWLINE);
                                        document.add(new Paragraph("Dettagli marca temporale", boldFont));
                                        // Timestamp details come from the token's TimeStampInfo:
                                        // generation time, policy, serial number and message
                                        // imprint algorithm OID. The TSA name comes from the
                                        // mark's signer certificate.
                                        document.add(new Paragraph("Marca temporale emessa in data :" + dateFormat.format(currentMark.getToken().getTimeStampInfo().getGenTime()), regularFont));
                                        document.add(new Paragraph("Policy Id :" + currentMark.getToken().getTimeStampInfo().getPolicy(), regularFont));
                                        document.add(new Paragraph("Numero seriale :" + currentMark.getToken().getTimeStampInfo().getSerialNumber(), regularFont));
                                        document.add(new Paragraph("TSA :" + currentMark.getSigner().getCert().toString(), regularFont));
                                        document.add(new Paragraph("Algoritmo hash :" + currentMark.getToken().getTimeStampInfo().getMessageImprintAlgOID(), regularFont));

                                    } else {
                                        document.add(createInvalidParagraph("Il certificato non è attendibile"));
                                        if (!signer.getCert().isValidroot()) {
                                            document.add(new Paragraph("   L'autorità di certificazione che ha emesso questo certificato è sconosciuta", regularFont));
                                        } else {
                                            document.add(new Paragraph("   La firma del cerficato risulta non valida", regularFont));
                                        }
                                        document.add(new Paragraph("   Verifica on line effettuata in data " + dateFormat.format(dataVerifica), regularFont));
                                    }
                                } else {
                                    document.add(createInvalidParagraph("Il certificato è fuori periodo di validità"));
                                }
                            } else {
                                document.add(createInvalidParagraph("La Firma Risulta Non Valida."));
                            }
                        }
                        addCertificateDetails(document, signer.getCert(), false);
                    }
                }

                // root certificates for the appendix, keyed by their subject key identifier
                if (signatureInfo instanceof Signer) {
                    // Roots are recorded for both signers and timestamps. Entries without a
                    // resolved root are left out of the appendix.
                    Signer s = (Signer) signatureInfo;
                    if (s.getCert().getRoot() != null) {
                        authorities.put(new String(Base64.encode(s.getCert().getRoot().getCert().getExtensionValue(X509Extension.subjectKeyIdentifier.getId()))), s.getCert().getRoot());
                    }
                } else if (signatureInfo instanceof MarkVerify) {
                    MarkVerify m = (MarkVerify) signatureInfo;
                    if (m.getSigner().getCert().getRoot() != null) {
                        authorities.put(new String(Base64.encode(m.getSigner().getCert().getRoot().getCert().getExtensionValue(X509Extension.subjectKeyIdentifier.getId()))), m.getSigner().getCert().getRoot());
                    }
                }
            }

            // The appendix always starts on its own page after the last detail page, even when the
            // authorities map is empty.
            addCertificateAppendix(document, authorities);
            // step 6: we close the document
            document.close();

        } catch (Throwable e) {
            // Any Throwable, including Errors, is logged, wrapped in an IOException and rethrown.
            // Clearing fos after closing it stops the finally block from closing it a second time.
            logger.log(Level.SEVERE, null, e);
            if (fos != null) {
                try {
                    fos.close();
                    fos = null;
                } catch (IOException ex) {
                    Logger.getLogger(VerificationReport.class.getName()).log(Level.SEVERE, null, ex);
                }
                File file = new File(fileName);
                // Deletion happens only if the stream was opened. A failure before that point
                // leaves no file behind to remove.
                file.delete();

            }
            throw new IOException(e);

        } finally {
            // On success this is the only close of the stream by this method, and it runs after
            // document.close().
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    Logger.getLogger(VerificationReport.class.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

    }

    /**
     * Writes one numbered section per distinct root, A.1.1, A.1.2 and so on. The numbering follows
     * the HashMap's iteration order, not the order in which roots were met in the tree.
     */
    private static void addCertificateAppendix(Document document, HashMap certificateList) throws DocumentException {
        document.newPage();
        Paragraph p2 = new Paragraph("Appendice A.", headingFont);
        document.add(p2);
        p2 = new Paragraph("A.1 Certificati delle autorità radice (CA)", boldFont);
        document.add(p2);
        int counter = 1;
        for (Iterator it = certificateList.keySet().iterator(); it.hasNext();) {
            String certid = (String) it.next();
            X509Verify x509 = (X509Verify) certificateList.get(certid);
            p2 = new Paragraph("A.1." + counter + " " + x509.toString(), boldFont);
            document.add(p2);
            // The root flag leaves out the heading and the subject-only fields (tax code, title
            // and organisation), so a root shows name, country, serial, purpose and validity.
            addCertificateDetails(document, x509, true);
            document.add(Chunk.NEWLINE);
            counter++;
        }
    }

    /**
     * The status helpers differ only in the icon. Each one shifts the 25-point icon down and left
     * by 5 points with leading adjustment before the bold text.
     */
    private static Paragraph createValidParagraph(String contenuto) {
        Paragraph p2 = new Paragraph();
        p2.add(new Chunk(validImage, -5, -5, true));
        p2.add(new Chunk(contenuto, boldFont));
        return p2;
    }

    private static Paragraph createInvalidParagraph(String contenuto) {
        Paragraph p2 = new Paragraph();
        p2.add(new Chunk(notValidImage, -5, -5, true));
        p2.add(new Chunk(contenuto, boldFont));
        return p2;
    }

    private static Paragraph createWarningParagraph(String contenuto) {
        Paragraph p2 = new Paragraph();
        p2.add(new Chunk(warningImage, -5, -5, true));
        p2.add(new Chunk(contenuto, boldFont));
        return p2;
    }

    /**
     * Label in regular weight followed by the value in bold. It is used for every line of the
     * certificate details.
     */
    private static Paragraph createLabelledParagraph(String label, String contenuto) {
        Paragraph p2 = new Paragraph();
        p2.add(new Chunk(label, regularFont));
        p2.add(new Chunk(contenuto, boldFont));
        return p2;
    }

    /**
     * Prints a certificate's details as labelled lines. Missing subject attributes show "Non
     * disponibile" instead of being omitted. getPolicies() must return at least one entry, because
     * only the first one is printed.
     */
    private static void addCertificateDetails(Document document, X509Verify certificate, boolean isRoot) throws DocumentException {

        if (!isRoot) {
            document.add(Chunk.NEWLINE);
            document.add(new Paragraph("Dettagli certificato", boldFont));
        }

        document.add(createLabelledParagraph("Nome e Cognome del soggetto : ", certificate.toString()));

        // Attributes are read from the subject map by short name: SERIALNUMBER for the tax code,
        // then T, O and C.
        String cf = certificate.getAttrs().get("SERIALNUMBER");
        if (!isRoot) {
            document.add(createLabelledParagraph("Codice Fiscale / Partita IVA : ", ((cf != null) ? cf : "Non disponibile")));
            String titolo = certificate.getAttrs().get("T");
            document.add(createLabelledParagraph("Titolo : ", ((titolo != null) ? titolo : "Non disponibile")));
            String organizzazione = certificate.getAttrs().get("O");
            document.add(createLabelledParagraph("Organizzazione : ", ((organizzazione != null) ? organizzazione : "Non disponibile")));
        }
        String nazione = certificate.getAttrs().get("C");
        document.add(createLabelledParagraph("Nazione : ", ((nazione != null) ? nazione : "Non disponibile")));
        // The serial number is printed in lowercase hexadecimal, so a serial of 255 appears as
        // "ff".
        document.add(createLabelledParagraph("Numero di serie : ", certificate.getCert().getSerialNumber().toString(16)));
        document.add(createLabelledParagraph("Scopi del certificato : ", certificate.getPolicies().get(0)));
        // Both ends of the validity period use the shared day/month/year hour:minute:second
        // format.
        document.add(createLabelledParagraph("Validità : dal ", dateFormat.format(certificate.getCert().getNotBefore()) + " al " + dateFormat.format(certificate.getCert().getNotAfter())));
    }
}
