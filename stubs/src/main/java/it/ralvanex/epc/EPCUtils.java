/*
 * Stand-in for the maker's it.ralvanex.epc.EPCUtils: builds the trust store from a trust list
 * published at a URL (the applet's code base).
 */
package it.ralvanex.epc;

import it.ralvanex.ca.utils.ConfigParameter;

public final class EPCUtils {

    private EPCUtils() {
    }

    public static EpcStore createEPCFromSignedXmlUrl(String url, ConfigParameter config) throws Exception {
        throw new UnsupportedOperationException("stand-in: trust list from " + url);
    }
}
