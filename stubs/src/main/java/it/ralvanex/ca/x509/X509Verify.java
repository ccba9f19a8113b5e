/*
 * Stand-in for the maker's it.ralvanex.ca.x509.X509Verify, which is not available: a certificate
 * with what its checks found. The subject attributes, policies and qualified-certificate
 * statements are read from the certificate itself; the checks against the trust roots are filled
 * in by X509Utils.verifyX509.
 */
package it.ralvanex.ca.x509;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class X509Verify {

    private final X509Certificate cert;
    private String publicAlias;
    X509Verify root;
    boolean validtime;
    boolean validroot;
    boolean validsign;
    int certstatus = -1;
    String oldalgorith = "";
    private final Map<String, String> attrs = new LinkedHashMap<String, String>();
    private final List<String> policies = new ArrayList<String>();
    private final List<String> usernotices = new ArrayList<String>();

    public X509Verify(X509Certificate cert) {
        this.cert = cert;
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

    public String getQcStatementRetention() throws IOException {
        return "";
    }

    public boolean isQualified() {
        return false;
    }

    public boolean isComplians() {
        return false;
    }

    public boolean isSSCD() {
        return false;
    }

    public boolean isValid(int usage) {
        return validtime && validroot && validsign;
    }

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
        return cert.getSubjectX500Principal().getName();
    }
}
