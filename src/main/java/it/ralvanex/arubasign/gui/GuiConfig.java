/*
 * Holds GUI settings read once from a gui.conf INI file into one shared instance built when the
 * class loads. The constructor picks the file path from the application path and leaves the field
 * defaults in place when the file is absent. Otherwise it reads the GUI section, taking either
 * only a profile or every single key. Getters just return the stored strings.
 */
package it.ralvanex.arubasign.gui;

import it.ralvanex.ca.utils.logging.ArubaSignLogger;

import java.io.File;
import java.util.logging.Level;
import java.util.prefs.Preferences;

import org.ini4j.Ini;
import org.ini4j.IniPreferences;

public final class GuiConfig {

    /**
     * Created eagerly when the class loads, so the file is read on first use of the class and
     * getInstance returns this object.
     */
    private static GuiConfig instance = new GuiConfig();
    private String configPath;

    /**
     * Controlla se l'autenticazione estesa è abilitata.
     * @return the enableExtendAuth
     */
    public final String getEnableExtendAuth() {
        return enableExtendAuth;
    }

    /**
     * @return the skin2
     */
    public final String getSkin2() {
        return this.skin2;
    }

    /**
     * @return the instance
     */
    public static GuiConfig getInstance() {
        return instance;
    }

    /**
     * Controlla se il change puk è abilitato.
     * @return the enableChangePuk
     */
    public final String getEnableChangePuk() {
        return enableChangePuk;
    }
    /**
     * Defaults that stay for every setting not read from the file; all values are strings, so
     * flags are "true"/"false" text and reminderTime is numeric text.
     */
    private String skin = "";
    private String skin2 = "";
    private String app1 = "";
    private String app2 = "";
    private String enableChangePuk = "true";
    private String enableExtendAuth = "true";
    private String reminderText = "Gentile utente Le ricordiamo che il suo certificato di firma digitale scadrà il <DATE>";
    private String reminderTime = "180";
    private String defaultAsDomain = "firma";
    private String sogeiCrl = "false";
    private String profile = "false";
    
    public final String getSogeiCrl(){
            
        return this.sogeiCrl;
    }
    
    /**
     * @return the skin
     */
    public final String getSkin() {
        return this.skin;
    }

    /**
     * @return the reminderText
     */
    public final String getReminderText() {
        return this.reminderText;
    }

    /**
     * @return the reminderTime
     */
    public final String getReminderTime() {
        return this.reminderTime;
    }

    /**
     * @return the app1
     */
    public final String getApp1() {
        return this.app1;
    }

    /**
     * @return the app2
     */
    public final String getApp2() {
        return this.app2;
    }

    public final String getDefaultAsDomain() {
        return this.defaultAsDomain;
    }

    public GuiConfig() {
        try {
            String appPath = FileDialogs.getAppPath();
            // An empty application path means gui.conf is looked up relative to the working
            // directory; otherwise it sits one level above the application path.
            if (FileDialogs.getAppPath().trim().equals("")) {
                this.configPath = "gui.conf";
            } else {
                this.configPath = appPath + File.separator + ".." + File.separator + "gui.conf";
                ArubaSignLogger.get().log(Level.INFO, "GUICONF:" + this.configPath);
            }

            File f = new File(this.configPath);

            // A missing file is not an error: every field keeps its default.
            if (!f.exists()) {
                return;
            }

            Ini ini = new Ini(f);
            Preferences preferences = new IniPreferences(ini);
            // The profile value is copied into skin too, so with profile=sogei getSkin returns
            // "sogei".
            this.profile = this.skin = preferences.node("GUI").get("profile", "");

            // A non-empty profile ends reading here, so the other keys are ignored; only the sogei
            // profile also turns on sogeiCrl.
            if (!this.profile.equals("")) {
                if (this.profile.equals("sogei")) {
                    this.sogeiCrl = "true";
                }

                return;
            }


            // Reached only with no profile; each key falls back to the same default as its field.
            this.skin = preferences.node("GUI").get("skin", "");
            this.skin2 = preferences.node("GUI").get("skin2", "");
            this.app1 = preferences.node("GUI").get("app1", "");
            this.app2 = preferences.node("GUI").get("app2", "");
            this.enableChangePuk = preferences.node("GUI").get("enableChangePuk", "true");
            this.reminderText = preferences.node("GUI").get("remindertext", "Gentile utente Le ricordiamo che il suo certificato di firma digitale scadrà il <DATE>");
            this.reminderTime = preferences.node("GUI").get("remindertime", "180");
            this.enableExtendAuth = preferences.node("GUI").get("enableExtendAuth", "true");
            this.defaultAsDomain = preferences.node("GUI").get("defaultasdomain", "firma");
            this.sogeiCrl = preferences.node("GUI").get("sogei_crl", "false");            

        } catch (Exception ex) {
            // A failure is only logged; fields assigned before it keep the values read, and the
            // rest keep defaults.
            ArubaSignLogger.get().log(Level.SEVERE, null, ex);
        }
    }
}
