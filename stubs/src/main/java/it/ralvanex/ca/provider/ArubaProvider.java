/*
 * Stand-in for the maker's it.ralvanex.ca.provider.ArubaProvider: the card's security provider
 * "ACProvider", with its KeyStore of type "AKS" and the signature engine of the card's keys.
 * The stand-in card is the PKCS#12 file of the setting "cardFile" (default
 * <home>/.arDigiSign/card.p12); its password is the PIN and its certificates are stored
 * unencrypted, so they are listed without the PIN, as on a card. When a remote-signing user has
 * signed in (UserNameAS and the session password set), the store also lists "AS<user>", the
 * certificate of the remote-signing service's key (stand-in: the PKCS#12 file of the setting
 * "remoteSignFile", default <home>/.arDigiSign/remote.p12, whose password is the user's).
 */
package it.ralvanex.ca.provider;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreSpi;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

public class ArubaProvider extends Provider {

    public ArubaProvider() {
        super("ACProvider", "1.0", "Smart card stand-in");
        putService(new Service(this, "KeyStore", "AKS", CardKeyStore.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new CardKeyStore();
            }
        });
        putService(new Service(this, "Signature", "SHA256withRSA", CardSignature.class.getName(), null, null) {
            @Override
            public Object newInstance(Object parameter) {
                return new CardSignature(getAlgorithm());
            }
        });
    }

    /** The stand-in card: the PKCS#12 file of the setting "cardFile". */
    public static File cardFile(ConfigParameter config) {
        return new File(config.get("cardFile", settingsDir() + "card.p12"));
    }

    /** The remote-signing service's key of the user: the PKCS#12 file of "remoteSignFile". */
    public static File remoteFile(ConfigParameter config) {
        return new File(config.get("remoteSignFile", settingsDir() + "remote.p12"));
    }

    private static String settingsDir() {
        return ConfigParameter.getConfigFile().getParent() + File.separator;
    }

    /**
     * Opens a PKCS#12 file: without password only its (unencrypted) certificates are read; a
     * wrong password fails with a message ending in PIN_INCORRECT, as the card does.
     */
    public static KeyStore open(File file, char[] password) throws IOException, SignatureException {
        return open(file, password, "Pin");
    }

    /** As open(file, password), the wrong password named code in the message (PIN or PUK). */
    static KeyStore open(File file, char[] password, String code) throws IOException, SignatureException {
        try (InputStream in = new FileInputStream(file)) {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(in, password);
            return store;
        } catch (IOException e) {
            if (password != null && e.getCause() instanceof java.security.UnrecoverableKeyException) {
                throw new SignatureException(code + " errato: CKR_PIN_INCORRECT");
            }
            throw e;
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        }
    }

    /** The key of a PKCS#12 file (of alias, or of its first key entry). */
    static PrivateKey readKey(File file, char[] password, String alias) throws Exception {
        KeyStore store = open(file, password);
        if (alias == null) {
            alias = firstKeyAlias(store);
        }
        return (PrivateKey) store.getKey(alias, password);
    }

    private static String firstKeyAlias(KeyStore store) throws Exception {
        for (String alias : Collections.list(store.aliases())) {
            if (store.isKeyEntry(alias)) {
                return alias;
            }
        }
        throw new IOException("Nessuna chiave nel file");
    }

    /** The "AKS" KeyStore: lists the card's certificates, hands out keys that stay on the card. */
    static final class CardKeyStore extends KeyStoreSpi {

        private final Map<String, Certificate[]> chains = new LinkedHashMap<String, Certificate[]>();
        private ConfigParameter config;

        @Override
        public void engineLoad(KeyStore.LoadStoreParameter parameter) throws IOException {
            config = (ConfigParameter) parameter;
            chains.clear();
            try {
                File card = cardFile(config);
                if (card.isFile()) {
                    KeyStore store = open(card, null);
                    for (String alias : Collections.list(store.aliases())) {
                        if (store.isKeyEntry(alias) && store.getCertificateChain(alias) != null) {
                            chains.put(alias, store.getCertificateChain(alias));
                        }
                    }
                }
                String user = config.getUserNameAS();
                String password = config.getPasswordAS();
                if (user != null && !user.isEmpty() && password != null && !password.isEmpty() && remoteFile(config).isFile()) {
                    KeyStore store = open(remoteFile(config), null);
                    chains.put("AS" + user, store.getCertificateChain(firstKeyAlias(store)));
                }
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e.getMessage(), e);
            }
        }

        @Override
        public void engineLoad(InputStream stream, char[] password) throws IOException {
            throw new IOException("Il KeyStore AKS si carica con load(ConfigParameter)");
        }

        @Override
        public Key engineGetKey(String alias, char[] pin) {
            Certificate[] chain = chains.get(alias);
            return chain == null ? null : new ArubaKey(config, alias, chain[0].getPublicKey().getAlgorithm(), pin);
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            return chains.get(alias);
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = chains.get(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            return null;
        }

        @Override
        public Enumeration<String> engineAliases() {
            return Collections.enumeration(chains.keySet());
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            return chains.containsKey(alias);
        }

        @Override
        public int engineSize() {
            return chains.size();
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            return chains.containsKey(alias);
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            return false;
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            for (Map.Entry<String, Certificate[]> entry : chains.entrySet()) {
                if (entry.getValue()[0].equals(cert)) {
                    return entry.getKey();
                }
            }
            return null;
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) {
            throw new UnsupportedOperationException("La carta non si scrive da qui");
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) {
            throw new UnsupportedOperationException("La carta non si scrive da qui");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) {
            throw new UnsupportedOperationException("La carta non si scrive da qui");
        }

        @Override
        public void engineDeleteEntry(String alias) {
            throw new UnsupportedOperationException("La carta non si scrive da qui");
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("La carta non si scrive da qui");
        }
    }

    /**
     * Signature with a card key: the data is gathered and signed on sign(), when the card checks
     * the PIN (or the remote-signing service the OTP).
     */
    static final class CardSignature extends SignatureSpi {

        private final String algorithm;
        private final ByteArrayOutputStream data = new ByteArrayOutputStream();
        private ArubaKey key;

        CardSignature(String algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        protected void engineInitSign(PrivateKey privateKey) throws InvalidKeyException {
            if (!(privateKey instanceof ArubaKey)) {
                throw new InvalidKeyException("La chiave non e' della carta");
            }
            key = (ArubaKey) privateKey;
            data.reset();
        }

        @Override
        protected void engineInitVerify(PublicKey publicKey) throws InvalidKeyException {
            throw new InvalidKeyException("La carta firma soltanto");
        }

        @Override
        protected void engineUpdate(byte b) {
            data.write(b);
        }

        @Override
        protected void engineUpdate(byte[] b, int off, int len) {
            data.write(b, off, len);
        }

        @Override
        protected byte[] engineSign() throws SignatureException {
            try {
                Signature signature = Signature.getInstance(algorithm);
                signature.initSign(key.unlock());
                signature.update(data.toByteArray());
                return signature.sign();
            } catch (SignatureException e) {
                throw e;
            } catch (Exception e) {
                throw new SignatureException(e.getMessage(), e);
            } finally {
                data.reset();
            }
        }

        @Override
        protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
            throw new SignatureException("La carta firma soltanto");
        }

        @Override
        @Deprecated
        protected void engineSetParameter(String param, Object value) {
            throw new InvalidParameterException(param);
        }

        @Override
        @Deprecated
        protected Object engineGetParameter(String param) {
            throw new InvalidParameterException(param);
        }
    }
}
