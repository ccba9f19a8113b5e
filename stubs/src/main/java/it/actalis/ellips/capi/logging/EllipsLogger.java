/*
 * Stand-in for the logger of the outside CAPI library (not available). It writes through
 * java.util.logging; "{}" in a message is replaced by the argument. A logger with no output of
 * its own writes to the master logger.
 */
package it.actalis.ellips.capi.logging;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class EllipsLogger {

    final Logger jul;

    EllipsLogger(Logger jul) {
        this.jul = jul;
    }

    public String getName() {
        return jul.getName();
    }

    public LoggerLevel getLevel() {
        return LoggerLevel.of(target().getLevel());
    }

    public void debug(String msg) {
        log(Level.FINE, msg, null);
    }

    public void info(String msg) {
        log(Level.INFO, msg, null);
    }

    public void info(String format, Object arg) {
        log(Level.INFO, format.replace("{}", String.valueOf(arg)), null);
    }

    public void warn(String format, Object arg) {
        log(Level.WARNING, format.replace("{}", String.valueOf(arg)), null);
    }

    public void error(String msg) {
        log(Level.SEVERE, msg, null);
    }

    public void error(String msg, Throwable t) {
        log(Level.SEVERE, msg, t);
    }

    private Logger target() {
        Logger master = EllipsLoggerFactory.master;
        return jul.getHandlers().length == 0 && master != null ? master : jul;
    }

    private void log(Level level, String msg, Throwable t) {
        Logger target = target();
        if (!target.isLoggable(level)) {
            return;
        }
        LogRecord record = new LogRecord(level, msg);
        record.setThrown(t);
        record.setLoggerName(target.getName());
        StackWalker.getInstance().walk(frames -> frames.filter(f -> !f.getClassName().equals(EllipsLogger.class.getName())).findFirst())
                .ifPresent(f -> {
                    record.setSourceClassName(f.getClassName());
                    record.setSourceMethodName(f.getMethodName() + "(" + f.getFileName() + ":" + f.getLineNumber() + ")");
                });
        record.setParameters(new Object[] {Thread.currentThread().getName()});
        target.log(record);
    }
}
