/*
 * Stand-in for the maker's it.ralvanex.ca.x509.X509Verify, which is not available: a certificate
 * with what its checks found. The subject attributes, policies, user notices and qualified
 * certificate statements are read from the certificate itself (Bouncy Castle 1.46); the checks
 * against the trust roots at a date are filled in by X509Utils.verifyX509.
 */
package it.ralvanex.ca.x509;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERIA5String;
import org.bouncycastle.asn1.DERInteger;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.x509.PolicyInformation;
import org.bouncycastle.asn1.x509.PolicyQualifierId;
import org.bouncycastle.asn1.x509.PolicyQualifierInfo;
import org.bouncycastle.asn1.x509.UserNotice;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.asn1.x509.X509Name;
import org.bouncycastle.asn1.x509.qualified.ETSIQCObjectIdentifiers;
import org.bouncycastle.asn1.x509.qualified.QCStatement;
import org.bouncycastle.x509.extension.X509ExtensionUtil;

public class X509Verify {

    /** Certificates issued after this day must be signed with SHA-256 (the "30 agosto" of the callers' text). */
    private static final Date SHA256_CUTOFF = new GregorianCalendar(2010, Calendar.AUGUST, 30, 23, 59, 59).getTime();
    private static final String[] KEY_USAGES = {"digitalSignature", "nonRepudiation", "keyEncipherment", "dataEncipherment",
        "keyAgreement", "keyCertSign", "cRLSign", "encipherOnly", "decipherOnly"};

    private final X509Certificate cert;
    private String publicAlias;
    X509Verify root;
    boolean validtime;
    boolean validroot;
    boolean validsign;
    int certstatus = -1;
    private final String oldalgorith;
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<String> policies = new ArrayList<String>();
    private final List<String> usernotices = new ArrayList<String>();
    private boolean qualified;
    private boolean sscd;
    private String retention;

    public X509Verify(X509Certificate cert) {
        this.cert = cert;
        String algorithm = cert.getSigAlgName().toUpperCase();
        oldalgorith = cert.getNotBefore().after(SHA256_CUTOFF) && !algorithm.matches(".*SHA-?(256|384|512).*") ? algorithm : "";
        try {
            readCertificate();
        } catch (IOException ex) {
            throw new IllegalArgumentException("Certificato non leggibile: " + cert.getSubjectX500Principal(), ex);
        }
    }

    private void readCertificate() throws IOException {
        X509Name name = X509Name.getInstance(ASN1Object.fromByteArray(cert.getSubjectX500Principal().getEncoded()));
        Vector<?> oids = name.getOIDs();
        for (int i = 0; i < oids.size(); i++) {
            String key = (String) X509Name.DefaultSymbols.get(oids.get(i));
            key = key == null ? oids.get(i).toString() : "DN".equals(key) ? "DNQ" : key.toUpperCase();
            attrs.put(key, (String) name.getValues().get(i));
        }
        ASN1Sequence items = extension(X509Extensions.CertificatePolicies.getId());
        for (int i = 0; i < items.size(); i++) {
            PolicyInformation policy = PolicyInformation.getInstance(items.getObjectAt(i));
            String text = policy.getPolicyIdentifier().getId();
            ASN1Sequence qualifiers = policy.getPolicyQualifiers() == null ? new DERSequence() : policy.getPolicyQualifiers();
            for (int q = 0; q < qualifiers.size(); q++) {
                PolicyQualifierInfo qualifier = PolicyQualifierInfo.getInstance(qualifiers.getObjectAt(q));
                if (qualifier.getPolicyQualifierId().equals(PolicyQualifierId.id_qt_cps)) {
                    text += " (" + DERIA5String.getInstance(qualifier.getQualifier()).getString() + ")";
                } else if (qualifier.getPolicyQualifierId().equals(PolicyQualifierId.id_qt_unotice)) {
                    UserNotice notice = new UserNotice(ASN1Sequence.getInstance(qualifier.getQualifier()));
                    if (notice.getExplicitText() != null) {
                        usernotices.add(notice.getExplicitText().getString());
                    }
                }
            }
            policies.add(text);
        }
        if (policies.isEmpty()) {
            // no policy: the purposes are those of the key usage
            String usages = "";
            for (int i = 0; cert.getKeyUsage() != null && i < KEY_USAGES.length; i++) {
                usages += cert.getKeyUsage()[i] ? (usages.isEmpty() ? "" : ", ") + KEY_USAGES[i] : "";
            }
            policies.add(usages.isEmpty() ? "Tutti gli usi" : usages);
        }
        items = extension(X509Extensions.QCStatements.getId());
        for (int i = 0; i < items.size(); i++) {
            QCStatement statement = QCStatement.getInstance(items.getObjectAt(i));
            if (statement.getStatementId().equals(ETSIQCObjectIdentifiers.id_etsi_qcs_QcCompliance)) {
                qualified = true;
            } else if (statement.getStatementId().equals(ETSIQCObjectIdentifiers.id_etsi_qcs_QcSSCD)) {
                sscd = true;
            } else if (statement.getStatementId().equals(ETSIQCObjectIdentifiers.id_etsi_qcs_RetentionPeriod)) {
                retention = DERInteger.getInstance(statement.getStatementInfo()).getValue().toString();
            }
        }
    }

    private ASN1Sequence extension(String oid) throws IOException {
        byte[] value = cert.getExtensionValue(oid);
        return value == null ? new DERSequence() : (ASN1Sequence) X509ExtensionUtil.fromExtensionValue(value);
    }

    public X509Certificate getCert() {
        return cert;
    }

    public String getPublicAlias() {
        return publicAlias;
    }

    public void setPublicAlias(String publicAlias) {
        this.publicAlias = publicAlias;
    }

    /** The trusted root the certificate chains to, or null (unknown, or the certificate is a root itself). */
    public X509Verify getRoot() {
        return root;
    }

    public Map<String, String> getAttrs() {
        return attrs;
    }

    public List<String> getPolicies() {
        return policies;
    }

    public Iterable<String> getUsernotices() {
        return usernotices;
    }

    /** The years of the QC statement retention period, or null when the certificate has none. */
    public String getQcStatementRetention() throws IOException {
        return retention;
    }

    /** A qualified certificate (QC statement QcCompliance). */
    public boolean isQualified() {
        return qualified;
    }

    /** Compliant with directive 1999/93/EC: the same QcCompliance statement. */
    public boolean isComplians() {
        return qualified;
    }

    public boolean isSSCD() {
        return sscd;
    }

    /**
     * 0: valid at the date, chained to a trusted root, its signature intact and not revoked or
     * suspended; 1: also a signing certificate (non repudiation).
     */
    public boolean isValid(int usage) {
        boolean valid = validtime && validroot && validsign && certstatus <= 0;
        return usage == 1 ? valid && cert.getKeyUsage() != null && cert.getKeyUsage()[1] : valid;
    }

    /** 0 not revoked, 6 suspended, other positive values revoked (the CRL reason), negative unknown. */
    public int getCertstatus() {
        return certstatus;
    }

    public boolean isValidtime() {
        return validtime;
    }

    public boolean isValidroot() {
        return validroot;
    }

    public boolean isValidsign() {
        return validsign;
    }

    /** The signature algorithm when the certificate was issued after the cut-off without SHA-256, else "". */
    public String getOldalgorith() {
        return oldalgorith;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof X509Verify && cert.equals(((X509Verify) other).cert);
    }

    @Override
    public int hashCode() {
        return cert.hashCode();
    }

    @Override
    public String toString() {
        String cn = attrs.get("CN");
        return cn != null ? cn : cert.getSubjectX500Principal().getName();
    }
}
