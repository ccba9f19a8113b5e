/*
 * Stand-in for the logger factory of the outside CAPI library (not available): loggers writing
 * to a file (rolling at the given size) and to the console through java.util.logging, in the
 * layout of the given pattern (%d %t %p %C{1} %M %F %L %m %n).
 */
package it.actalis.ellips.capi.logging;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class EllipsLoggerFactory {

    static volatile Logger master;

    private EllipsLoggerFactory() {
    }

    public static EllipsLogger createLogger(String name, String pattern, LoggerLevel level, LoggerConfig config) {
        Logger jul = Logger.getLogger(name);
        for (Handler h : jul.getHandlers()) {
            jul.removeHandler(h);
            h.close();
        }
        jul.setUseParentHandlers(false);
        jul.setLevel(level.julLevel);
        Formatter formatter = new PatternFormatter(pattern);
        try {
            if (config.fileAppender != null) {
                File file = config.fileAppender.getAbsoluteFile();
                file.getParentFile().mkdirs();
                int limit = config.spaceRollingMB > 0 ? config.spaceRollingMB * 1024 * 1024 : 0;
                Handler fh = new FileHandler(file.getPath().replace("%", "%%"), limit, 1, true);
                fh.setFormatter(formatter);
                fh.setLevel(level.julLevel);
                jul.addHandler(fh);
            }
        } catch (IOException ex) {
            System.err.println("unable to open log file " + config.fileAppender + ": " + ex.getMessage());
        }
        if (config.consoleAppender) {
            Handler ch = new ConsoleHandler();
            ch.setFormatter(formatter);
            ch.setLevel(level.julLevel);
            jul.addHandler(ch);
        }
        return new EllipsLogger(jul);
    }

    /** The named logger becomes the output of every logger that has none of its own. */
    public static void setMasterLogger(String name) throws InterruptedException {
        master = Logger.getLogger(name);
    }

    public static EllipsLogger getLogger(String name) {
        Logger jul = Logger.getLogger(name);
        jul.setUseParentHandlers(false);
        return new EllipsLogger(jul);
    }

    private static final class PatternFormatter extends Formatter {

        private final String pattern;

        PatternFormatter(String pattern) {
            this.pattern = pattern;
        }

        @Override
        public String format(LogRecord r) {
            String cls = r.getSourceClassName() == null ? "" : r.getSourceClassName();
            String method = r.getSourceMethodName() == null ? "" : r.getSourceMethodName();
            String thread = r.getParameters() != null && r.getParameters().length > 0 ? String.valueOf(r.getParameters()[0]) : "";
            StringBuilder out = new StringBuilder(pattern
                    .replace("%d", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS").format(new Date(r.getMillis())))
                    .replace("%t", thread)
                    .replace("%p", LoggerLevel.of(r.getLevel()).name())
                    .replace("%C{1}", cls.substring(cls.lastIndexOf('.') + 1))
                    .replace("%M(%F:%L)", method)
                    .replace("%M", method)
                    .replace("%n", System.lineSeparator())
                    .replace("%m", String.valueOf(r.getMessage())));
            if (r.getThrown() != null) {
                java.io.StringWriter sw = new java.io.StringWriter();
                r.getThrown().printStackTrace(new java.io.PrintWriter(sw));
                out.append(sw);
            }
            return out.toString();
        }
    }
}
