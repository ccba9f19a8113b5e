package it.ralvanex.arubasign.utils;

import com.sun.jna.Platform;

import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.utils.OfficeToolCallback;
import esecurity.crypto.gui.utils.OfficeToolWrapper;

import it.actalis.ellips.capi.logging.EllipsLogger;

import java.io.File;

public class OfficeToolExternalThread implements Runnable {

    private EllipsLogger logger = null;
    private OfficeToolCallback callback = null;

    @Override
    public void run() {
        // The tool is a Windows executable, so nothing runs elsewhere and the callback is never
        // called.
        if (!Platform.isWindows()) {
            // Exit directly if not on Windows OS
            return;
        }

        // Check OfficeTool.exe file
        String otExecutable = ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + "OfficeTool.exe";
        File otExeFile = new File(otExecutable);

        // The executable is expected in the configured base folder; with no folder set the path is
        // taken from the root of the current drive.
        if (!otExeFile.exists()) {
            // If not found log error and exit
            if (logger != null) {
                logger.error("OfficeTool exe not found on " + otExecutable);
            }
            return;
        }

        // Run method which set word, excel and ppt status
        OfficeToolWrapper.isAppReady();

        // Pass office applications status to the callback
        if (callback != null) {
            // The callback is called only if one was set and the executable exists.
            callback.saveStatus(OfficeToolWrapper.getWord_status(), OfficeToolWrapper.getExcel_status(), OfficeToolWrapper.getPpt_status());
        }
    }

    public EllipsLogger getLogger() {
        return logger;
    }

    public void setLogger(EllipsLogger logger) {
        this.logger = logger;
    }

    public void setCallback(OfficeToolCallback callback) {
        this.callback = callback;
    }
}
