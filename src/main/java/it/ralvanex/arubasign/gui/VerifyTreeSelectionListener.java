/*
 * Builds the HTML report shown in the verify form each time the tree selection changes. The value
 * of the selected node's IconItem is stored in the form's selectedObject, which the double-click
 * listener reads later. A Signer or a MarkVerify then goes through a chain of tests: compliance
 * warnings first, then signature integrity, certificate validity period, trust, qualification and
 * revocation. Each test appends table rows with an ok, ko or warn icon URL and an Italian message,
 * and the finished string replaces the info label text. In mode 0 the countersign button is also
 * enabled or disabled to match the selection.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.cms.Signer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;

final class VerifyTreeSelectionListener implements TreeSelectionListener {

    private frmVerify verify;

    VerifyTreeSelectionListener(frmVerify verify) {
        this.verify = verify;
    }

    /**
     * The icon URLs are resolved from the classpath on every selection and embedded as img src
     * attributes, so the label's HTML renderer loads the images from them.
     */
    public final void valueChanged(TreeSelectionEvent e) {
        String okUrl = getClass().getResource(
                "/it/ralvanex/arubasign/gui/resource/ok.png").toString();
        String koUrl = getClass().getResource(
                "/it/ralvanex/arubasign/gui/resource/ko.png").toString();
        String warnUrl = getClass().getResource(
                "/it/ralvanex/arubasign/gui/resource/warn.png").toString();
        // Any exception inside this block leaves the info label showing the previous report,
        // because the text is only set at the end, although selectedObject may already hold the
        // new value.
        try {

            // The selection is stored before any check runs, so the double-click listener sees the
            // newest node. A user object that is not an IconItem throws here.
            verify.selectedObject
                    = ((IconItem) ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject()).getValue();
            // Prints the selected node to standard output on each selection.
            System.out.println(e.getPath().getLastPathComponent());
            // JLabel renders text that starts with <html> as HTML, so every status line is a table
            // row in this string.
            String message = "<html><body>";
            if (verify.selectedObject instanceof Signer) {
                message += "<b>Verifica Firmatario</b><table>";
                Signer signer = (Signer) verify.selectedObject;
                // The countersign button follows the selection only in mode 0: an external signer
                // enables it and an internal one disables it.
                if (verify.mode == 0) {
                    if (!signer.isInternal()) {
                        verify.countersignButton.setEnabled(true);
                    } else {
                        verify.countersignButton.setEnabled(false);
                    }
                }

                // The warning branch takes precedence. When the signer reports warnings and mode
                // is not 1, only the anomaly list is shown and the integrity and certificate
                // checks below are skipped.
                if (signer.warnign() && verify.mode != 1) {
                    message += "<tr><td><img src=" + warnUrl
                            + "></img></td><td><b>Il file firmato non rispetta la Deliberazione CNIPA 45/2009.</b></td></tr>";
                    message += "<tr><td></td><td>Sono state riscontrate le seguenti anomalie: <br>";
                    // The cutoff is parsed from a fixed string on each selection. The attribute
                    // and digest checks run only when the verification date is after it.
                    Date startDate = null;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        startDate = format.parse("2011-06-30 23:59:59");
                    } catch (ParseException ex) {
                    }
                    if (verify.verifyDate.after(startDate)) {
                        // Without the CAdES flag, each missing signed attribute is listed. A
                        // countersignature is not required to carry content type or signing
                        // certificate.
                        if (!signer.isCades()) {
                            message += "- Firma non in formato cades <br>";
                            if (!signer.isContenteTypeAtt() && !signer.isCountersig()) {
                                message += "- Manca l'attributo Contente Type <br>";
                            }
                            if (!signer.isMessageDigestAtt()) {
                                message += "- Manca l'attributo Message Digest <br>";
                            }
                            if (!signer.isSsv2Att() && !signer.isCountersig() ) {
                                message += "- Manca l'attributo Signing Certificate <br>";
                            }
                        }
                        // The digest algorithm is compared by OID string with the one the message
                        // calls sha256, and any other OID adds a line.
                        if (!signer.getDigestalgo().equals("2.16.840.1.101.3.4.2.1")) {
                            message += "- File firmato con un algoritmo di hash non sha256 <br>";
                        }
                    }
                    // A non-empty old-algorithm value on the certificate adds a line whatever the
                    // verification date.
                    if (!signer.getCert().getOldalgorith().equals("")) {
                        message += "- Il certificato e stato emesso dopo il 30 agosto con un algoritmo di hash non sha256 <br>";
                    }
                    message += "</td></tr>";

                } else if (signer.isValidsignature()) {
                    message += "<tr><td><img src=" + okUrl
                            + "></img></td><td><b>La Firma è Integra</b></td></tr>";
                    message += "<tr><td></td><td>La Firma è in formato "
                            + verify.fileType + "</td></tr>";
                    // A time-stamp is used only if the signer has at least one mark and the first
                    // mark is valid; later marks are never looked at. Otherwise the signer's
                    // declared signing time is shown, or a warning if that attribute is
                    // duplicated.
                    if (signer.getMark() != null && signer.getMark().size() > 0
                            && signer.getMark().get(0).isValid()) {
                        message += "<tr><td></td><td>Data-ora di firma attestati dalla marca temporale :"
                                + verify.dateFormat.format(signer.getMark().get(0).getToken().getTimeStampInfo().getGenTime())
                                + "</td></tr>";
                    } else if (signer.getSigningTime() != null) {
                        if (signer.isDuplicated_signingtime()) {
                            message += "<tr><td></td><td>Attenzione l'attributo signing time risulta duplicato</td></tr>";
                        } else {
                            message += "<tr><td></td><td>Data-ora di firma dichiarata dal firmatario :"
                                    + verify.dateFormat.format(signer.getSigningTime())
                                    + "</td></tr>";
                        }
                    }
                    // The certificate checks nest. Outside the validity period the report ends
                    // with one row. Inside it, trust needs both a known root and a valid
                    // certificate signature before qualification and revocation are reported.
                    if (signer.getCert().isValidtime()) {
                        if (signer.getCert().isValidroot()
                                && signer.getCert().isValidsign()) {
                            message += "<tr><td><img src=" + okUrl
                                    + "></img></td><td><b>Il certificato è attendibile<b></td></tr>";
                            // futureDate picks the wording for today's date instead of printing
                            // verifyDate.
                            if (verify.futureDate) {
                                message += "<tr><td></td><td>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<tr><td></td><td>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                            // A qualified certificate reports the retention years from its QC
                            // statement, plus an extra sentence when the key is on a secure
                            // device. The table cell is closed in both cases.
                            if (signer.getCert().isQualified()) {
                                message += "<tr><td><img src=" + okUrl + "></img></td><td><b>Il certificato ha validità legale</b></td></tr>";
                                message += "<tr><td></td><td>Il certificato è conforme alla direttiva europea 1999/93/EC.<br>Il certificato è conservato dalla CA per almeno " + signer.getCert().getQcStatementRetention() + " anni.";
                                if (signer.getCert().isSSCD()) {
                                    message += "<br>La chiave privata associata al certifiato è memorizzata in un<br>dispositivo sicuro conforma alla direttiva europea 1999/93/EC.</td></tr>";
                                } else {
                                    message += "</td></tr>";
                                }
                            } else {
                                // A non-qualified certificate has no legal validity, whatever the
                                // signer's name.
                                message += "<tr><td><img src=" + koUrl + "></img></td><td><b>Il certificato non è valido per la sottoscrizione</b></td></tr>";
                            }
                            // Status values are tested in order: 0 gets the not-revoked row, 6 the
                            // suspended row, any other positive value the revoked row, and values
                            // below 0 the row saying revocation could not be checked. For example,
                            // status 3 reaches the revoked row.
                            if (signer.getCert().getCertstatus() == 0) {
                                message += "<tr><td><img src=" + okUrl
                                        + "></img></td><td><b>Il certificato non risulta revocato</b></td></tr>";
                            } else if (signer.getCert().getCertstatus() == 6) {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Il certificato risulta sospeso</b></td></tr>";
                            } else if (signer.getCert().getCertstatus() > 0) {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Il certificato risulta revocato</b></td></tr>";
                            } else {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Non è stato possibile "
                                        + "verificare le informazioni di revoca</b></td></tr>";
                            }
                            if (verify.futureDate) {
                                message += "<tr><td></td><td>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<tr><td></td><td>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                        } else {
                            // For an untrusted certificate, an unknown root is tested first, so
                            // when both the root and the certificate signature fail only the
                            // unknown root is named.
                            message += "<tr><td><img src=" + koUrl
                                    + "></img></td><td><b>Il certificato non è attendibile</b></td></tr>";
                            if (!signer.getCert().isValidroot()) {
                                message += "<tr><td></td><td>L'autorità di certificazione che ha emesso questo certificato è sconosciuta";
                            } else {
                                message += "<tr><td></td><td>La firma del cerficato risulta non valida";
                            }
                            if (verify.futureDate) {
                                message += "<br>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<br>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                        }
                    } else {
                        // Outside the validity period no trust, qualification or revocation rows
                        // are added.
                        message += "<tr><td><img src=" + koUrl
                                + "></img></td><td><b>Il certificato è fuori periodo di validità</b></td></tr>";
                    }

                } else {
                    // For an invalid signature only the declared signing time, if any, follows.
                    message += "<tr><td><img src=" + koUrl
                            + "></img></td><td><b>La Firma Risulta Non Valida.</b></td></tr>";
                    if (signer.getSigningTime() != null) {
                        if (signer.isDuplicated_signingtime()) {
                            message += "<tr><td></td><td>Attenzione l'attributo signing time risulta duplicato</td></tr>";
                        } else {
                            message += "<tr><td></td><td>Data-ora di firma dichiarata dal firmatario :"
                                    + verify.dateFormat.format(signer.getSigningTime())
                                    + "</td></tr>";
                        }
                    }
                }
            } else if (verify.selectedObject instanceof MarkVerify) {
                // A time-stamp node always disables the countersign button in mode 0. Its report
                // starts with the token's generation time before the table opens.
                message += "<b>- Verifica Marca</b>";
                if (verify.mode == 0) {
                    verify.countersignButton.setEnabled(false);
                }
                MarkVerify markv = (MarkVerify) verify.selectedObject;
                message += "<p>Data Marca:" + verify.dateFormat.format(markv.getToken().getTimeStampInfo().getGenTime()) + "</p><table>";
                // The stamp is judged through the signer of its token, the same certificate later
                // printed as TSA. It goes through the same warning, integrity, validity and
                // revocation steps as a document signer.
                Signer signer = markv.getSigner();

                // The anomaly list matches the signer branch, except that no line says the
                // signature is not CAdES and the digest line speaks of the stamp.
                if (signer.warnign() && verify.mode != 1) {
                    message += "<tr><td><img src=" + warnUrl
                            + "></img></td><td><b>Il file firmato non rispetta la Deliberazione CNIPA 45/2009.</b></td></tr>";
                    message += "<tr><td></td><td>Sono state riscontrate le seguenti anomalie: <br>";
                    Date startDate = null;
                    try {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        startDate = format.parse("2011-06-30 23:59:59");
                    } catch (ParseException ex) {
                    }
                    if (verify.verifyDate.after(startDate)) {
                        if (!signer.isCades()) {
                            if (!signer.isContenteTypeAtt() && !signer.isCountersig()) {
                                message += "- Manca l'attributo Contente Type <br>";
                            }
                            if (!signer.isMessageDigestAtt()) {
                                message += "- Manca l'attributo Message Digest <br>";
                            }
                            if (!signer.isSsv2Att() && !signer.isCountersig()) {
                                message += "- Manca l'attributo Signing Certificate <br>";
                            }
                        }
                        if (!signer.getDigestalgo().equals("2.16.840.1.101.3.4.2.1")) {
                            message += "- Marca apposta con un algoritmo di hash non sha256 <br>";
                        }
                    }
                    if (!signer.getCert().getOldalgorith().equals("")) {
                        message += "- Il certificato e stato emesso dopo il 30 agosto con un algoritmo di hash non sha256 <br>";
                    }
                    message += "</td></tr>";

                } else if (signer.isValidsignature()) {
                    message += "<tr><td><img src=" + okUrl
                            + "></img></td><td><b>La Firma della marca è Integra</b></td></tr>";

                    message += "<tr><td></td><td>La Marca è in formato " + verify.fileType + "</td></tr>";
                    if (signer.getCert().isValidtime()) {
                        // Trust here uses isValid(0) on the certificate instead of isValidsign as
                        // in the signer branch, and no qualification rows follow.
                        if (signer.getCert().isValidroot()
                                && signer.getCert().isValid(0)) {
                            message += "<tr><td><img src=" + okUrl + "></img></td><td><b>Il certificato è attendibile</b></td></tr>";
                            if (verify.futureDate) {
                                message += "<tr><td></td><td>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<tr><td></td><td>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                            if (signer.getCert().getCertstatus() == 0) {
                                message += "<tr><td><img src=" + okUrl
                                        + "></img></td><td><b>Il certificato non risulta revocato</b></td></tr>";
                            } else if (signer.getCert().getCertstatus() == 6) {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Il certificato risulta sospeso</b></td></tr>";
                            } else if (signer.getCert().getCertstatus() > 0) {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Il certificato risulta revocato</b></td></tr>";
                            } else {
                                message += "<tr><td><img src=" + koUrl
                                        + "></img></td><td><b>Non è stato possibile "
                                        + "verificare le informazioni di revoca</b></td></tr>";
                            }

                            if (verify.futureDate) {
                                message += "<tr><td></td><td>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<tr><td></td><td>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                            //dettagli
                            message += "<tr><td></td><td><b>Dettagli marca temporale:</b><br>Marca temporale emessa in data ";
                            // The details come from the token's TimeStampInfo (generation time,
                            // policy, serial number and message imprint algorithm OID), plus the
                            // signer certificate's text as TSA.
                            message += "" + verify.dateFormat.format(markv.getToken().getTimeStampInfo().getGenTime());
                            message += "<br>Policy Id     : " + markv.getToken().getTimeStampInfo().getPolicy();
                            message += "<br>Numero seriale: " + markv.getToken().getTimeStampInfo().getSerialNumber();
                            message += "<br>TSA           : " + markv.getSigner().getCert().toString();
                            message += "<br>Algoritmo hash: " + markv.getToken().getTimeStampInfo().getMessageImprintAlgOID() + "</td></tr>";

                            //fine dettagli
                        } else {
                            message += "<tr><td><img src=" + koUrl
                                    + "></img></td><td><b>Il certificato non è attendibile</b></td></tr>";
                            if (!signer.getCert().isValidroot()) {
                                message += "<tr><td></td><td>L'autorità di certificazione che ha emesso questo certificato è sconosciuta</td></tr>";
                            } else {
                                message += "<tr><td></td><td>La firma del cerficato risulta non valida</td></tr>";
                            }
                            if (verify.futureDate) {
                                message += "<tr><td></td><td>Verifica alla data odierna</td></tr>";
                            } else {
                                message += "<tr><td></td><td>Verifica alla data " + verify.dateFormat.format(verify.verifyDate) + "</td></tr>";
                            }
                        }
                    } else {
                        message += "<tr><td><img src=" + koUrl
                                + "></img></td><td>Il certificato è fuori periodo di validità</td></tr>";
                    }

                } else {
                    message += "<tr><td><img src=" + koUrl
                            + "></img></td><td>La Firma Risulta Non Valida.</td></tr>";
                }

            } else {
                // Any other node type disables the countersign button whatever the mode and gets
                // an empty table.
                verify.countersignButton.setEnabled(false);
            }
            // The closing tags are added after every branch, and the whole string replaces the
            // label text in one call.
            message += "</table></body></html>";
            verify.infoLabel.setText(message);

        } catch (Exception ex) {
        }
    }
}
