/*
 * Stand-in for the maker's it.ralvanex.ca.x509.X509Utils: checks a certificate at a date against
 * the trust roots.
 */
package it.ralvanex.ca.x509;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.epc.EpcStore;

import java.security.cert.X509Certificate;
import java.util.Date;

public final class X509Utils {

    private X509Utils() {
    }

    public static X509Verify verifyX509(X509Certificate cert, Date at, EpcStore store, ConfigParameter config, boolean online) {
        X509Verify verify = new X509Verify(cert);
        verify.validtime = !at.before(cert.getNotBefore()) && !at.after(cert.getNotAfter());
        return verify;
    }
}
