/*
 * Stand-in for the maker's it.ralvanex.ca.ldap.LdapEndPoint: one LDAP directory (a name to show,
 * server, port, base of the search and the attribute that holds the certificates).
 */
package it.ralvanex.ca.ldap;

public class LdapEndPoint {

    private String description;
    private String host;
    private String port;
    private String base;
    private String certAttribute;

    public LdapEndPoint(String description, String host, String port, String base, String certAttribute) {
        this.description = description;
        this.host = host;
        this.port = port;
        this.base = base;
        this.certAttribute = certAttribute;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getBase() {
        return base;
    }

    public void setBase(String base) {
        this.base = base;
    }

    public String getCertAttribute() {
        return certAttribute;
    }

    public void setCertAttribute(String certAttribute) {
        this.certAttribute = certAttribute;
    }

    @Override
    public String toString() {
        return description;
    }
}
