package it.ralvanex.arubasign.dsd;

/**
 * Holds the configuration keys for this application; the two provider entries name where the
 * remote-signature applications are looked up.
 */
public class DSDConstants {
    /**
     * Identificativo di configurazione dell'applicativo.
     */
    public static final String APPLICATION_KEY = "ArubaSign";

    /**
     * Parametro di configurazione per cui la prima applicazione provider abilitata per la firma remota deve essere cercata all'interno del DSD.
     */
    public static final String REMOTE_CONF_PROVIDER1 = "DSN1";

    /**
     * Parametro di configurazione per cui la seconda applicazione provider abilitata per la firma remota deve essere cercata all'interno del DSD.
     */
    public static final String REMOTE_CONF_PROVIDER2 = "DSN2";
}
