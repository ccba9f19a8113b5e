package it.ralvanex.arubasign.gui;

/**
 * Versione dell'applicazione (la stessa mostrata da frmInfo).
 */
public class Version {

    private static final String VERSION = "2.5.0";
    private static final String BUILD = "1";

    public static String getVersion() {
        return VERSION;
    }

    public static String getBuild() {
        return BUILD;
    }
}
