/*
 * Stand-in for the keys of the application settings of the outside form library (not available).
 */
package esecurity.crypto.gui.properties;

import esecurity.crypto.gui.utils.Property;

public enum AppProperties implements Property {
    APP_USER_RESOLUTION,
    BASE_FOLDER,
    CACHE_CRL,
    CDB_DEFAULT_FILE,
    CDB_FILE,
    CDB_PSW,
    CRL_FOLDER,
    IS_BETA,
    LOG_FILE,
    LOG_FOLDER,
    PREFER_OCSP,
    PROFILE,
    SHOW_ONBOARDING,
    TSL_FOLDER,
    TSL_LOG_FILE,
    WORK_FOLDER;

    @Override
    public String getValue() {
        return name();
    }
}
