/*
 * Stand-in for the cert DB update of the outside form library (not available; the real one
 * downloads the trust lists). The update server cannot be had: this plain stand-in checks that
 * the cert DB file (CDB_FILE) opens, then writes the date of the update to the TSL folder's
 * atslLastUpd.txt. A damaged DB gives a CapiException. Whoever waits for a needed update is
 * released when an update ends.
 */
package esecurity.crypto.gui.utils.rootupdater;

import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.desktop.View;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;
import esecurity.validator.ValidatorConfig;

import it.actalis.ellips.capi.certdb.CertDB;
import it.actalis.ellips.capi.core.CapiException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class CertDBUpdater {

    private static final Object LOCK = new Object();
    private static boolean needUpdate;
    private static boolean updated;

    private CertDBUpdater() {
    }

    public static void setNeedUpdate(boolean need) {
        synchronized (LOCK) {
            needUpdate = need;
            LOCK.notifyAll();
        }
    }

    public static boolean needUpdate() {
        synchronized (LOCK) {
            return needUpdate;
        }
    }

    /** Blocks while an update is needed and none has ended. */
    public static void waitUpdate() {
        synchronized (LOCK) {
            while (needUpdate && !updated) {
                try {
                    LOCK.wait();
                } catch (InterruptedException ex) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public static void startBlockingUpdate(ValidatorConfig config, DivContainer parent, View view) throws CapiException {
        Paragraph message = new Paragraph("certDBUpdater_message", parent, view, () -> "Aggiornamento dei certificati in corso...");
        try {
            ClientProperties properties = ClientProperties.getInstance();
            CertDB.getInstance(properties.get(AppProperties.CDB_FILE, ""), properties.get(AppProperties.CDB_PSW, ""), false, false);
            File stamp = new File(properties.get(AppProperties.TSL_FOLDER, ""), "atslLastUpd.txt");
            Files.write(stamp.toPath(), new SimpleDateFormat("dd/MM/yyyy HH:mm:ss zzz").format(new Date()).getBytes(StandardCharsets.UTF_8));
        } catch (IOException ex) {
            throw new CapiException(ex.getMessage(), ex);
        } finally {
            message.remove();
            synchronized (LOCK) {
                updated = true;
                LOCK.notifyAll();
            }
        }
    }
}
