/*
 * Stand-in for the maker's it.ralvanex.ca.tsd.M7MUtils: verifies an .m7m file, a MIME multipart
 * bundle of a signed file (application/pkcs7-mime) and its time-stamp (a response or token).
 */
package it.ralvanex.ca.tsd;

import it.ralvanex.ca.utils.ConfigParameter;
import it.ralvanex.ca.utils.Verify;
import it.ralvanex.cms.CMSUtils;
import it.ralvanex.epc.EpcStore;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.util.encoders.Base64;

public final class M7MUtils {

    private M7MUtils() {
    }

    /** Verifies the envelope's signatures and the time-stamp over the envelope, at the date. */
    public static Verify M7MVerify(String m7m, ConfigParameter config, EpcStore store, Date at) throws Exception {
        String text = new String(Files.readAllBytes(Paths.get(m7m)), StandardCharsets.ISO_8859_1);
        Matcher boundary = Pattern.compile("boundary=\"?([^\";\\r\\n]+)", Pattern.CASE_INSENSITIVE).matcher(text);
        byte[] p7m = null;
        byte[] stamp = null;
        for (String part : boundary.find() ? text.split("\r?\n--" + Pattern.quote(boundary.group(1))) : new String[0]) {
            Matcher body = Pattern.compile("\r?\n\r?\n").matcher(part);
            if (body.find()) {
                String headers = part.substring(0, body.start()).toLowerCase();
                String payload = part.substring(body.end());
                byte[] bytes = headers.contains("base64") ? Base64.decode(payload.replaceAll("\\s", ""))
                        : payload.getBytes(StandardCharsets.ISO_8859_1);
                if (headers.contains("pkcs7-mime")) {
                    p7m = bytes;
                } else if (headers.contains("timestamp")) {
                    stamp = bytes;
                }
            }
        }
        if (p7m == null || stamp == null) {
            throw new IOException("Il file non contiene una busta firmata e la sua marca temporale (M7M)");
        }
        Verify result = CMSUtils.verifySignature(new CMSSignedData(p7m), store, at);
        result.getMark().add(MarkVerify.verify(TSAUtil.token(stamp), new ByteArrayInputStream(p7m), store, at, 0));
        result.setOutcome();
        return result;
    }
}
