/*
 * Stand-in for the maker's it.ralvanex.ca.x509.X509Utils: checks a certificate at a date against
 * the trust roots of the EpcStore: validity period, its signature, the chain to a trusted root,
 * and the revocation status from the CRL files kept with the roots (none found: unknown).
 */
package it.ralvanex.ca.x509;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.security.GeneralSecurityException;
import java.security.cert.CRLReason;
import java.security.cert.X509CRL;
import java.security.cert.X509CRLEntry;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class X509Utils {

    private X509Utils() {
    }

    public static X509Verify verifyX509(X509Certificate cert, Date at, EpcStore store, ConfigParameter config, boolean online) {
        X509Verify verify = new X509Verify(cert);
        List<X509Certificate> roots = store == null ? Collections.<X509Certificate>emptyList() : store.getRoots();
        verify.validtime = !at.before(cert.getNotBefore()) && !at.after(cert.getNotAfter());
        List<X509Certificate> issuers = new ArrayList<X509Certificate>(roots);
        issuers.add(cert);
        X509Certificate issuer = issuerOf(cert, issuers);
        verify.validsign = roots.contains(cert) || issuer != null;
        // up the chain through the store's certificates to one of them
        X509Certificate current = cert;
        for (int depth = 0; current != null && depth < 10; depth++) {
            if (roots.contains(current)) {
                verify.validroot = true;
                verify.root = current == cert ? null : verifyX509(current, at, store, config, online);
                break;
            }
            current = issuerOf(current, roots);
        }
        if (roots.contains(cert)) {
            verify.certstatus = 0; // a trust anchor is not subject to revocation
        }
        for (X509CRL crl : store == null || issuer == null ? Collections.<X509CRL>emptyList() : store.getCrls()) {
            try {
                if (crl.getIssuerX500Principal().equals(cert.getIssuerX500Principal()) && !roots.contains(cert)) {
                    crl.verify(issuer.getPublicKey());
                    X509CRLEntry entry = crl.getRevokedCertificate(cert);
                    CRLReason reason = entry == null ? null : entry.getRevocationReason();
                    verify.certstatus = entry == null || entry.getRevocationDate().after(at) ? 0
                            : reason == null || reason == CRLReason.UNSPECIFIED ? 1 : reason.ordinal();
                }
            } catch (GeneralSecurityException ex) {
                // a CRL not signed by the issuer says nothing about the certificate
            }
        }
        return verify;
    }

    /** The certificate among candidates that issued cert and whose key verifies its signature. */
    private static X509Certificate issuerOf(X509Certificate cert, List<X509Certificate> candidates) {
        for (X509Certificate candidate : candidates) {
            if (candidate.getSubjectX500Principal().equals(cert.getIssuerX500Principal())) {
                try {
                    cert.verify(candidate.getPublicKey());
                    return candidate;
                } catch (GeneralSecurityException ex) {
                    // another certificate with the same name may hold the right key
                }
            }
        }
        return null;
    }
}
