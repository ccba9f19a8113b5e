/*
 * Holds fixed strings for this application: a resource bundle path, a script resource path, a lock
 * file name, an IPC name, a help page address and the survey address with three survey field
 * names. Nothing here is computed, and every value is used as it stands.
 */
package it.ralvanex.arubasign.utils;

/**
 * Contains fields constants used in this project files.
 */
public class Constants {

    public static final String I18N_ARUBASIGN_RESOURCE = "it/ralvanex/arubasign/gui/resource/lang/ArubaSign";
    public static final String ARUBASIGN_JS = "/it/ralvanex/arubasign/gui/form/ArubaSign.js";
    public static final String ARUBASIGN_LOCK = "ArubaSign_use.lck";
    public static final String ARUBASIGN_IPC = "ArubaSignIpc";
    public static final String ARUBASIGN_ON_LINE_GUIDE = "https://guide.vendor.example/soluzioni-firma-digitale/firma-remota/gestione-e-utilizzo-firma-remota.aspx";
    public static final String ARUBASIGN_SURVEY_URL = "http://survey.usabilla.com/live/s/SURVEY_ID";
    public static final String ARUBASIGN_SURVEY_APP_VER = "app_ver";
    public static final String ARUBASIGN_SURVEY_OS_VER = "os_ver";
    public static final String ARUBASIGN_SURVEY_OS = "os";
}
