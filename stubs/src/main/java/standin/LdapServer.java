/*
 * Stand-in for the certificate directory (LDAP) that the encrypt form searches: UnboundID's
 * in-memory directory server on 127.0.0.1, loaded from an LDIF file whose first entry is the base
 * of the directory and whose people carry their certificates in userCertificate;binary. With an
 * HTTP port it also answers 200 to every GET there, for the connectivity check of the search
 * (setting connectivityUrl). It prints the settings lines that point the program at it.
 *
 * java -cp ... standin.LdapServer <port> <file.ldif> [<http port>]
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LdapServer {

    private LdapServer() {
    }

    /** Starts the directory on 127.0.0.1 (port 0: a free one) with the entries of the LDIF file. */
    public static InMemoryDirectoryServer start(int port, String ldif) throws Exception {
        String base;
        try (LDIFReader reader = new LDIFReader(ldif)) {
            base = reader.readEntry().getDN();
        }
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig(base);
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, ldif);
        server.startListening();
        return server;
    }

    public static void main(String[] args) throws Exception {
        InMemoryDirectoryServer server = start(Integer.parseInt(args[0]), args[1]);
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.out.println("ldapEndpoint1 = Directory di prova|" + host + "|" + server.getListenPort() + "|"
                + server.getBaseDNs().get(0) + "|userCertificate;binary");
        if (args.length > 2) {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[2])), 0);
            http.createContext("/", exchange -> {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, -1);
                exchange.close();
            });
            http.start();
            System.out.println("connectivityUrl = http://" + host + ":" + http.getAddress().getPort() + "/");
        }
    }
}
