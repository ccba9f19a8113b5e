/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.TSAUtil: verifies a detached time-stamp (.tsr/.tst)
 * against its data file, and asks the time-stamp authority of the settings (ArFDTsaUrl, with the
 * account ArFDTsaUser / ArFDTsaPassword as HTTP Basic) for RFC 3161 time-stamp tokens.
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.epc.EpcStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Date;

import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERObjectIdentifier;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.tsp.TimeStampResp;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TSPException;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public final class TSAUtil {

    private TSAUtil() {
    }

    /** Asks the time-stamp authority of the settings for a token over a SHA-256 digest. */
    public static TimeStampToken requestToken(byte[] sha256, ConfigParameter config) throws IOException, TSPException {
        String url = config.get("ArFDTsaUrl", "");
        if (url.isEmpty()) {
            throw new IOException("Indirizzo del server di marcatura temporale non impostato");
        }
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(true);
        TimeStampRequest request = generator.generate(TSPAlgorithms.SHA256, sha256, BigInteger.valueOf(System.nanoTime()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/timestamp-query");
        String user = config.get("ArFDTsaUser", "");
        if (!user.isEmpty()) {
            String account = user + ":" + config.get("ArFDTsaPassword", "");
            connection.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString(account.getBytes("UTF-8")));
        }
        int code;
        try {
            try (OutputStream out = connection.getOutputStream()) {
                out.write(request.getEncoded());
            }
            code = connection.getResponseCode();
        } catch (IOException e) {
            throw new IOException("Server di marcatura temporale non raggiungibile: " + url, e);
        }
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("Il server di marcatura temporale ha risposto " + code + " " + connection.getResponseMessage());
        }
        TimeStampResponse response = new TimeStampResponse(connection.getInputStream());
        response.validate(request);
        if (response.getTimeStampToken() == null) {
            throw new TSPException("Marca temporale rifiutata: " + response.getStatusString());
        }
        return response.getTimeStampToken();
    }

    /** Verifies a time-stamp response (.tsr) or token (.tst) over its data file at the date. */
    public static Verify TSR_verify(String tsr, String data, ConfigParameter config, EpcStore store, Date at) throws Exception {
        Verify result = new Verify(null);
        try (InputStream in = new FileInputStream(data)) {
            result.getMark().add(MarkVerify.verify(token(Files.readAllBytes(Paths.get(tsr))), in, store, at, 0));
        }
        result.setOutcome();
        return result;
    }

    /** The token of a time-stamp response or the token itself. */
    static TimeStampToken token(byte[] encoded) throws Exception {
        ASN1Sequence seq = ASN1Sequence.getInstance(ASN1Object.fromByteArray(encoded));
        // a token is a ContentInfo (it starts with its content type), a response starts with its status
        TimeStampToken token = seq.getObjectAt(0) instanceof DERObjectIdentifier ? new TimeStampToken(ContentInfo.getInstance(seq))
                : new TimeStampResponse(TimeStampResp.getInstance(seq)).getTimeStampToken();
        if (token == null) {
            throw new TSPException("La risposta non contiene una marca temporale");
        }
        return token;
    }
}
