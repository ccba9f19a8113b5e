/*
 * Stand-in for the logger settings of the outside CAPI library (not available): the log file,
 * the console output and the size at which the file rolls.
 */
package it.actalis.ellips.capi.logging;

import java.io.File;

public class LoggerConfig {

    File fileAppender;
    boolean consoleAppender;
    int spaceRollingMB;

    public void setFileAppender(File file) {
        this.fileAppender = file;
    }

    public void setConsoleAppender(boolean console) {
        this.consoleAppender = console;
    }

    public void setSpaceRolling(int megabytes) {
        this.spaceRollingMB = megabytes;
    }
}
