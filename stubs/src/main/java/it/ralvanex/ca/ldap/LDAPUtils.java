/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LDAPUtils: searches certificates in an LDAP
 * directory over JNDI. The criteria given (name on givenName, surname on sn, email on mail, tax
 * code at the end of serialNumber; '*' as wildcard) must all match; of the certificates found only
 * those with every key usage asked for are kept and, with validOnly, only those in their validity
 * period and issued by one of the trusted roots. Returns null when nothing is found or the
 * directory cannot be reached.
 */
package it.ralvanex.ca.ldap;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.logging.ArubaSignLogger;
import it.ralvanex.ca.x509.X509Utils;
import it.ralvanex.ca.x509.X509Verify;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public final class LDAPUtils {

    private LDAPUtils() {
    }

    public static List findByName(EpcStore store, ConfigParameter config, LdapEndPoint endPoint, String name, String surname, String email,
            String taxCode, boolean[] keyUsage, boolean validOnly, int maxResults) throws Exception {
        String filter = "(objectClass=*)" + criterion("givenName", "", name) + criterion("sn", "", surname)
                + criterion("mail", "", email) + criterion("serialNumber", "*", taxCode);
        Hashtable<String, String> env = new Hashtable<String, String>();
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
        env.put(Context.PROVIDER_URL, "ldap://" + endPoint.getHost() + ":" + endPoint.getPort());
        env.put("com.sun.jndi.ldap.connect.timeout", "10000");
        env.put("com.sun.jndi.ldap.read.timeout", "30000");
        SearchControls controls = new SearchControls();
        controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
        controls.setReturningAttributes(new String[]{endPoint.getCertAttribute()});
        List<LDAPItem> items = new ArrayList<LDAPItem>();
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        try {
            DirContext ctx = new InitialDirContext(env);
            try {
                NamingEnumeration<SearchResult> results = ctx.search(endPoint.getBase(), "(&" + filter + ")", controls);
                while (results.hasMore() && items.size() < maxResults) {
                    Attribute certs = results.next().getAttributes().get(endPoint.getCertAttribute());
                    for (int i = 0; certs != null && i < certs.size() && items.size() < maxResults; i++) {
                        X509Certificate cert = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream((byte[]) certs.get(i)));
                        if (hasUsage(cert, keyUsage) && (!validOnly || isValid(cert, store, config))) {
                            items.add(new LDAPItem(cert));
                        }
                    }
                }
            } finally {
                ctx.close();
            }
        } catch (NamingException ex) {
            ArubaSignLogger.get().log(Level.WARNING, null, ex);
            return null;
        }
        return items.isEmpty() ? null : items;
    }

    private static String criterion(String attribute, String prefix, String value) {
        if (value == null || value.trim().isEmpty()) {
            return "";
        }
        return "(" + attribute + "=" + prefix + value.trim().replace("\\", "\\5c").replace("(", "\\28").replace(")", "\\29") + ")";
    }

    private static boolean hasUsage(X509Certificate cert, boolean[] keyUsage) {
        boolean[] usage = cert.getKeyUsage();
        for (int i = 0; i < keyUsage.length; i++) {
            if (keyUsage[i] && (usage == null || i >= usage.length || !usage[i])) {
                return false;
            }
        }
        return true;
    }

    /** In date and issued under a trusted root. */
    private static boolean isValid(X509Certificate cert, EpcStore store, ConfigParameter config) {
        X509Verify verify = X509Utils.verifyX509(cert, new Date(), store, config, false);
        return verify.isValidtime() && verify.isValidroot();
    }
}
