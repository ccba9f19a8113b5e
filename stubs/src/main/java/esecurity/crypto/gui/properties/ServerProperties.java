/*
 * Stand-in for the keys of the server settings of the outside form library (not available).
 */
package esecurity.crypto.gui.properties;

import esecurity.crypto.gui.utils.Property;

public enum ServerProperties implements Property {
    DSD_PSW,
    DSD_SERVER_1,
    DSD_SERVER_2,
    DSD_USER,
    REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED,
    REMOTE_SIGNATURE_DOMAIN,
    REMOTE_SIGNATURE_MULTIPLE_DOMAIN_LIST,
    REMOTE_SIGNATURE_SERVER_1,
    REMOTE_SIGNATURE_SERVER_2,
    REMOTE_SIGNATURE_USERLIST,
    TSA_ACCOUNT,
    TSA_ALTERNATIVE_ACCOUNT,
    TSA_ALTERNATIVE_PASSWORD,
    TSA_ALTERNATIVE_SERVER_ADDRESS,
    TSA_PASSWORD,
    TSA_POLICY,
    TSA_SERVER_ADDRESS,
    USE_DSD;

    @Override
    public String getValue() {
        return name();
    }
}
