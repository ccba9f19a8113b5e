/*
 * Stand-in for the keys of the user settings of the outside form library (not available).
 */
package esecurity.crypto.gui.properties;

import esecurity.crypto.gui.utils.Property;

public enum UserProperties implements Property {
    AUTOMATIC_DOWNLOAD,
    AUTOMATIC_UPDATE,
    CERT_EXPIRATION_REMINDER_TIME,
    DEFAULT_PDF_FORMAT,
    DEFAULT_XML_FORMAT,
    EXCEL_STATUS,
    GRAPHICSIGNATURE_IMAGE_CUSTOMSOURCE,
    LANGUAGE,
    LOG_LEVEL,
    POWERPOINT_STATUS,
    SHOW_ADMIN_START_WARNING,
    SHOW_CIFRA,
    SHOW_DECIFRA,
    SHOW_FEA,
    SHOW_MARCA,
    TIME_ZONE,
    WORD_STATUS;

    @Override
    public String getValue() {
        return name();
    }
}
