/*
 * Stand-in for the maker's it.ralvanex.epc.EpcStore: the trusted root certificates. They are read
 * from the file or folder that the setting "trustRoots" of arDigiCore.ini names (default
 * <home>/.arDigiSign/roots): certificate files, DER or PEM; in a folder, the .crl files beside
 * them are the revocation lists that the certificate checks read.
 */
package it.ralvanex.epc;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.cert.CRL;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

public class EpcStore {

    private final List<X509Certificate> roots = new ArrayList<X509Certificate>();
    private final List<X509CRL> crls = new ArrayList<X509CRL>();

    public EpcStore() throws IOException, GeneralSecurityException {
        File source = new File(new ConfigParameter(1).get("trustRoots",
                ConfigParameter.getConfigFile().getParent() + File.separator + "roots"));
        File[] files = source.isDirectory() ? source.listFiles() : new File[]{source};
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                try (InputStream in = new FileInputStream(file)) {
                    if (file.getName().toLowerCase().endsWith(".crl")) {
                        for (CRL crl : CertificateFactory.getInstance("X.509").generateCRLs(in)) {
                            crls.add((X509CRL) crl);
                        }
                    } else {
                        addAll(in);
                    }
                }
            }
        }
    }

    /** A store of the given roots, which EPCUtils reads from a trust list. */
    EpcStore(List<X509Certificate> roots) {
        this.roots.addAll(roots);
    }

    /** Adds the certificates read from a stream (DER or PEM, one or more). */
    void addAll(InputStream in) throws CertificateException {
        for (Certificate cert : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
            roots.add((X509Certificate) cert);
        }
    }

    public List<X509Certificate> getRoots() {
        return roots;
    }

    public List<X509CRL> getCrls() {
        return crls;
    }
}
