/*
 * Builds a small PKI in one call to create(). It registers the Bouncy Castle provider, redirects
 * user.home and makes the .arDigiSign settings folder. It then makes a self-signed CA valid for
 * ten years and a signer certificate valid for one year, issued by that CA. The signer key and
 * both certificates are written to card.p12 under the PIN, and the CA alone is written DER-encoded
 * as roots/ca.cer. newKeys, issue and writeP12 are public, so tests can make further keys,
 * certificates or card files with the same settings.
 */
package it.ralvanex.arubasign;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.bouncycastle.x509.extension.SubjectKeyIdentifierStructure;

/**
 * Test certificates and settings: a CA (the trust root), a signer's key and certificate on the
 * stand-in card (a PKCS#12 file whose password is the PIN), all under a temporary home folder
 * that becomes user.home, so the program's settings file is there.
 */
public final class TestPki {

    /**
     * Serves both as the key password and as the store password of the card file.
     */
    public static final String PIN = "12345678";
    /**
     * Milliseconds in one day: 24 * 60 * 60 * 1000 = 86400000, used to offset validity dates.
     */
    public static final long DAY = 86400000L;

    public final File home;
    public final KeyPair caKeys;
    public final X509Certificate caCert;
    public final KeyPair userKeys;
    public final X509Certificate userCert;
    public final File cardFile;
    public final File rootsDir;

    private TestPki(File home) throws Exception {
        // issue() signs through the provider named BC, so it must be registered first; registering
        // it again in a later instance leaves the provider list unchanged.
        Security.addProvider(new BouncyCastleProvider());
        this.home = home;
        // Changes a JVM-wide property: every later read of user.home in the same JVM sees this
        // folder.
        System.setProperty("user.home", home.getAbsolutePath());
        File settings = new File(home, ".arDigiSign");
        settings.mkdirs();
        caKeys = newKeys();
        // Validity starts one day in the past so the certificate is already valid when used at
        // once; 3650 days is about ten years. The CA signs itself with its own private key.
        caCert = issue("CN=Test CA,O=Test,C=IT", caKeys, caKeys.getPrivate(), null, new Date(System.currentTimeMillis() - DAY),
                new Date(System.currentTimeMillis() + 3650 * DAY), KeyUsage.keyCertSign | KeyUsage.cRLSign);
        userKeys = newKeys();
        // The signer's subject also carries given name, surname and a serial number attribute; it
        // is signed with the CA's private key and valid for 365 days.
        userCert = issue("CN=Mario Rossi,GIVENNAME=Mario,SURNAME=Rossi,SERIALNUMBER=TINIT-RSSMRA80A01H501U,C=IT", userKeys, caKeys.getPrivate(), caCert,
                new Date(System.currentTimeMillis() - DAY), new Date(System.currentTimeMillis() + 365 * DAY),
                KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment);
        cardFile = new File(settings, "card.p12");
        // The chain is ordered signer first, then CA, and stored under the alias card.
        writeP12(cardFile, "card", userKeys.getPrivate(), PIN, userCert, caCert);
        rootsDir = new File(settings, "roots");
        rootsDir.mkdirs();
        // The roots folder gets the CA alone, as raw DER bytes.
        try (OutputStream out = new FileOutputStream(new File(rootsDir, "ca.cer"))) {
            out.write(caCert.getEncoded());
        }
    }

    /** Makes the test certificates and the card in a new home folder and points user.home at it. */
    public static TestPki create(File home) throws Exception {
        return new TestPki(home);
    }

    /**
     * Every call makes a fresh 2048-bit RSA pair from the default provider.
     */
    public static KeyPair newKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        return generator.generateKeyPair();
    }

    /** A certificate for subject and keys, signed by issuerKey (issuer null: self-signed CA). */
    public static X509Certificate issue(String subject, KeyPair keys, PrivateKey issuerKey, X509Certificate issuer,
            Date notBefore, Date notAfter, int keyUsage) throws GeneralSecurityException {
        X509V3CertificateGenerator generator = new X509V3CertificateGenerator();
        // The serial number is taken from the nanosecond clock rather than a fixed value.
        generator.setSerialNumber(BigInteger.valueOf(System.nanoTime()));
        generator.setSubjectDN(new X500Principal(subject));
        // A null issuer makes the issuer name equal to the subject name, which together with the
        // caller passing the certificate's own private key gives a self-signed certificate.
        generator.setIssuerDN(issuer == null ? new X500Principal(subject) : issuer.getSubjectX500Principal());
        generator.setNotBefore(notBefore);
        generator.setNotAfter(notAfter);
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256withRSA");
        // Basic constraints are critical and mark the certificate as a CA only when it is
        // self-signed; issued certificates are end entities.
        generator.addExtension(X509Extensions.BasicConstraints, true, new BasicConstraints(issuer == null));
        // The key usage bits come from the caller's OR-ed KeyUsage constants and are marked
        // critical.
        generator.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(keyUsage));
        generator.addExtension(X509Extensions.SubjectKeyIdentifier, false, new SubjectKeyIdentifierStructure(keys.getPublic()));
        return generator.generate(issuerKey, "BC");
    }

    /** Writes a PKCS#12 file with one key entry; its certificates are not encrypted, as on a card. */
    public static void writeP12(File file, String alias, PrivateKey key, String password, Certificate... chain)
            throws GeneralSecurityException, IOException {
        // A JVM-wide system property read by the SUN PKCS12 keystore; NONE stores the certificate
        // bags unencrypted.
        System.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
        KeyStore store = KeyStore.getInstance("PKCS12", "SUN");
        // Loading with a null stream initialises an empty keystore; entries cannot be set before
        // this call.
        store.load(null, null);
        // The same password protects the key entry and, in store(), the file's integrity.
        store.setKeyEntry(alias, key, password.toCharArray(), chain);
        try (OutputStream out = new FileOutputStream(file)) {
            store.store(out, password.toCharArray());
        }
    }
}
