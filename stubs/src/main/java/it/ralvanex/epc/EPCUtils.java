/*
 * Stand-in for the maker's it.ralvanex.epc.EPCUtils: builds the trust store from the trust list
 * published at a URL (the applet's code base). Plain form: every X509Certificate element of the
 * XML outside its signature is a trusted root; a ds:Signature in the list must be valid.
 */
package it.ralvanex.epc;

import it.ralvanex.ca.utils.ConfigParameter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.Key;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class EPCUtils {

    private EPCUtils() {
    }

    public static EpcStore createEPCFromSignedXmlUrl(String url, ConfigParameter config) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        Document list;
        try (InputStream in = new URL(url).openStream()) {
            list = factory.newDocumentBuilder().parse(in);
        }
        NodeList signatures = list.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() > 0) {
            DOMValidateContext context = new DOMValidateContext(new CertificateKeySelector(), signatures.item(0));
            if (!XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context)) {
                throw new SecurityException("Firma della lista di fiducia non valida: " + url);
            }
        }
        CertificateFactory certificates = CertificateFactory.getInstance("X.509");
        List<X509Certificate> roots = new ArrayList<X509Certificate>();
        NodeList elements = list.getElementsByTagNameNS("*", "X509Certificate");
        for (int i = 0; i < elements.getLength(); i++) {
            Node node = elements.item(i);
            if (!XMLSignature.XMLNS.equals(node.getParentNode().getNamespaceURI())) {
                byte[] der = Base64.getMimeDecoder().decode(node.getTextContent().trim());
                roots.add((X509Certificate) certificates.generateCertificate(new ByteArrayInputStream(der)));
            }
        }
        return new EpcStore(roots);
    }

    /** The key of the signature: the public key of the certificate in its KeyInfo. */
    private static final class CertificateKeySelector extends KeySelector {
        public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
                throws KeySelectorException {
            for (Object info : keyInfo == null ? new ArrayList<Object>() : keyInfo.getContent()) {
                if (info instanceof X509Data) {
                    for (Object data : ((X509Data) info).getContent()) {
                        if (data instanceof X509Certificate) {
                            final Key key = ((X509Certificate) data).getPublicKey();
                            return new KeySelectorResult() {
                                public Key getKey() {
                                    return key;
                                }
                            };
                        }
                    }
                }
            }
            throw new KeySelectorException("Nessun certificato nella firma della lista");
        }
    }
}
