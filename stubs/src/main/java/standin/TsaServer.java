/*
 * Stand-in for the time-stamp authority (TSA) service that the program's settings name in
 * ArFDTsaUrl: a small RFC 3161 server over HTTP on 127.0.0.1, on the JDK's HttpServer and Bouncy
 * Castle 1.46's TimeStampResponseGenerator. It signs with the key and certificate of a PKCS#12
 * file (the certificate must carry the critical extended key usage timeStamping) and answers only
 * requests that bring its account (ArFDTsaUser / ArFDTsaPassword) as HTTP Basic.
 *
 * java -cp ... standin.TsaServer <port> <tsa.p12> <p12 password> <user> <password>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public final class TsaServer implements HttpHandler {

    /** The TSA policy of the tokens: anyPolicy, as this authority stands for no real one. */
    private static final String POLICY = "2.5.29.32.0";

    private final TimeStampResponseGenerator generator;
    private final String authorization;
    private long serial = System.currentTimeMillis();

    private TsaServer(TimeStampResponseGenerator generator, String authorization) {
        this.generator = generator;
        this.authorization = authorization;
    }

    /** Starts the server on 127.0.0.1:port (0: a free port) at the path /tsa. */
    public static HttpServer start(int port, File p12, char[] p12Password, String user, String password) throws Exception {
        Security.addProvider(new BouncyCastleProvider());
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(p12)) {
            store.load(in, p12Password);
        }
        String alias = store.aliases().nextElement();
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator((PrivateKey) store.getKey(alias, p12Password),
                (X509Certificate) store.getCertificate(alias), TSPAlgorithms.SHA256, POLICY);
        tokens.setCertificatesAndCRLs(CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(Arrays.asList(store.getCertificateChain(alias))), "BC"));
        String account = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes("UTF-8"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tsa", new TsaServer(new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED), account));
        server.start();
        return server;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 5) {
            System.err.println("uso: TsaServer <porta> <tsa.p12> <password p12> <utente> <password>");
            System.exit(2);
        }
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2].toCharArray(), args[3], args[4]);
        System.out.println("TSA in ascolto su http://127.0.0.1:" + server.getAddress().getPort() + "/tsa");
    }

    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"tsa\"");
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_UNAUTHORIZED, -1);
                return;
            }
            byte[] reply;
            try (InputStream in = exchange.getRequestBody()) {
                TimeStampRequest request = new TimeStampRequest(in);
                synchronized (this) {
                    reply = generator.generate(request, BigInteger.valueOf(++serial), new Date(), "BC").getEncoded();
                }
            } catch (Exception e) {
                exchange.sendResponseHeaders(HttpURLConnection.HTTP_BAD_REQUEST, -1);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        } finally {
            exchange.close();
        }
    }
}
