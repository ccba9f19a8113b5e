/*
 * Stand-in for the logging levels of the outside CAPI library (not available): each level is
 * carried out by a java.util.logging level.
 */
package it.actalis.ellips.capi.logging;

import java.util.logging.Level;

public enum LoggerLevel {
    NONE(Level.OFF), TRACE(Level.FINEST), DEBUG(Level.FINE), INFO(Level.INFO), WARN(Level.WARNING), ERROR(Level.SEVERE);

    final Level julLevel;

    LoggerLevel(Level julLevel) {
        this.julLevel = julLevel;
    }

    static LoggerLevel of(Level level) {
        for (LoggerLevel l : values()) {
            if (l.julLevel.equals(level)) {
                return l;
            }
        }
        return INFO;
    }
}
