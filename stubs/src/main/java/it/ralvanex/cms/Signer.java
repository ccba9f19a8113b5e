/*
 * Stand-in for the maker's it.ralvanex.cms.Signer: one signer of a verified signature, with what
 * its checks found, its time-stamps and its countersigners, checked on Bouncy Castle 1.46.
 */
package it.ralvanex.cms;

import it.ralvanex.ca.tsd.MarkVerify;
import it.ralvanex.ca.x509.X509Utils;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayInputStream;
import java.security.cert.CertStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.Time;
import org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.tsp.TimeStampToken;

public class Signer {

    private static final String SHA256 = NISTObjectIdentifiers.id_sha256.getId();
    /** From this moment signatures must follow CNIPA resolution 45/2009 (CAdES, SHA-256). */
    private static final Date CNIPA_45 = new GregorianCalendar(2011, Calendar.JUNE, 30, 23, 59, 59).getTime();

    private final X509Verify cert;
    private final List<MarkVerify> mark = new ArrayList<MarkVerify>();
    private final List<Signer> countersigner = new ArrayList<Signer>();
    private final int signerdeep;
    boolean warnign;
    boolean internal;
    boolean cades;
    boolean contenteTypeAtt;
    boolean countersig;
    boolean messageDigestAtt;
    boolean ssv2Att;
    String digestalgo = "";
    boolean validsignature;
    Date signingTime;
    boolean duplicated_signingtime;

    /**
     * Checks a signer at the date: its signature value, its certificate (looked up in certs)
     * against the trust roots, its signed attributes, its time-stamps and its countersigners.
     */
    public Signer(SignerInformation info, CertStore certs, EpcStore store, Date at, int signerdeep) throws Exception {
        Iterator<?> found = certs.getCertificates(info.getSID()).iterator();
        if (!found.hasNext()) {
            throw new CMSException("Certificato del firmatario assente");
        }
        X509Certificate x509 = (X509Certificate) found.next();
        this.signerdeep = signerdeep;
        this.cert = X509Utils.verifyX509(x509, at, store, null, false);
        try {
            validsignature = info.verify(x509.getPublicKey(), "BC");
        } catch (Exception ex) {
            validsignature = false;
        }
        AttributeTable signed = info.getSignedAttributes();
        if (signed != null) {
            contenteTypeAtt = signed.get(CMSAttributes.contentType) != null;
            messageDigestAtt = signed.get(CMSAttributes.messageDigest) != null;
            // v1 is the one that time-stamp tokens carry
            ssv2Att = signed.get(PKCSObjectIdentifiers.id_aa_signingCertificateV2) != null
                    || signed.get(PKCSObjectIdentifiers.id_aa_signingCertificate) != null;
            ASN1EncodableVector times = signed.getAll(CMSAttributes.signingTime);
            if (times.size() > 0) {
                ASN1Set values = ((Attribute) times.get(0)).getAttrValues();
                signingTime = Time.getInstance(values.getObjectAt(0)).getDate();
                duplicated_signingtime = times.size() > 1 || values.size() > 1;
            }
        }
        countersig = info.isCounterSignature();
        cades = messageDigestAtt && (countersig || contenteTypeAtt && ssv2Att);
        digestalgo = info.getDigestAlgOID();
        warnign = at.after(CNIPA_45) && (!cades || !SHA256.equals(digestalgo)) || !cert.getOldalgorith().equals("");
        AttributeTable unsigned = info.getUnsignedAttributes();
        ASN1EncodableVector stamps = unsigned == null ? new ASN1EncodableVector()
                : unsigned.getAll(PKCSObjectIdentifiers.id_aa_signatureTimeStampToken);
        for (int i = 0; i < stamps.size(); i++) {
            for (Object token : ((Attribute) stamps.get(i)).getAttrValues().toArray()) {
                mark.add(MarkVerify.verify(new TimeStampToken(ContentInfo.getInstance(token)),
                        new ByteArrayInputStream(info.getSignature()), store, at, signerdeep + 1));
            }
        }
        for (Object countersignature : info.getCounterSignatures().getSigners()) {
            countersigner.add(new Signer((SignerInformation) countersignature, certs, store, at, signerdeep + 1));
        }
    }

    public boolean warnign() {
        return warnign;
    }

    /** Valid when the signature value and the signer's certificate are. */
    public boolean isValid() {
        return validsignature && cert.isValid(0);
    }

    public List<MarkVerify> getMark() {
        return mark;
    }

    public List<Signer> getCountersigner() {
        return countersigner;
    }

    public X509Verify getCert() {
        return cert;
    }

    public boolean isInternal() {
        return internal;
    }

    public boolean isCades() {
        return cades;
    }

    public boolean isContenteTypeAtt() {
        return contenteTypeAtt;
    }

    public boolean isCountersig() {
        return countersig;
    }

    public boolean isMessageDigestAtt() {
        return messageDigestAtt;
    }

    public boolean isSsv2Att() {
        return ssv2Att;
    }

    public String getDigestalgo() {
        return digestalgo;
    }

    public boolean isValidsignature() {
        return validsignature;
    }

    /** A time-stamp's signature covers the stamped data through the token's imprint. */
    public void coversData(boolean imprintMatches) {
        validsignature &= imprintMatches;
    }

    public Date getSigningTime() {
        return signingTime;
    }

    public boolean isDuplicated_signingtime() {
        return duplicated_signingtime;
    }

    public int getSignerdeep() {
        return signerdeep;
    }

    @Override
    public String toString() {
        return cert.toString();
    }
}
