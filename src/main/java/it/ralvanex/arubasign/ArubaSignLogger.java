package it.ralvanex.arubasign;

import com.sun.jna.Platform;

import it.actalis.ellips.capi.logging.EllipsLogger;
import it.actalis.ellips.capi.logging.EllipsLoggerFactory;
import it.actalis.ellips.capi.logging.LoggerConfig;
import it.actalis.ellips.capi.logging.LoggerLevel;

import java.io.File;

/**
 * Log file management.
 * 
 * <p>
 * Initialize a log for the whole application and offer a static entry point.
 * Log file will be located in ".arDigiSign/log" folder under user home directory.
 * Default logger name is: "ArubaSign". Default log file name is: "arDigiSign.log".
 * Roll file size is set to 100MB.
 * Log level is set to DEBUG when using the System property: esecurity.logger.debug=true
 */
public class ArubaSignLogger
{
	// Def dim in MB
	private static final int DEFAULT_LOG_MAXSIZE_MB = 100;

	// Use of CAPI Logger
	private static EllipsLogger logger = null;

	// log defaults
	private static String defLogFolder = ".arDigiSign";
	private static String defLogFileName = "arDigiSign.log";
	private static String defLogName = "ArubaSign";
	
	/**
	 * Init Logger
	 */
	public static EllipsLogger startLogger()
	{
		// Init logger
		try {
			// Base directory selection: on Windows the system property
			// it.ralvanex.asbasedir=appdata switches to the APPDATA environment variable,
			// otherwise user.home is used everywhere.
			String userhome = System.getProperty("user.home");
			String base_dir="";
			if (Platform.isWindows()) {
				String base_dir_as = System.getProperty("it.ralvanex.asbasedir");
				if (base_dir_as != null && base_dir_as.equals("appdata")) {
					base_dir = System.getenv("APPDATA");
				}
				else {
					base_dir=userhome;
				}
			}
			else {
				base_dir=userhome;
			}
			
			// Stays empty when no base directory is found; then no logger is created and the
			// method returns the current static value, possibly null.
			String logFilePath="";
			// Optional Utility solo per il log
			if (base_dir != null) {

				// controllo di cartella .arDigiSign
				String strLogDir = base_dir + File.separator + defLogFolder + 
						File.separator + "log";
				File logFolder = new File(strLogDir);
				// The mkdirs result is not checked; a folder that cannot be created surfaces later
				// as an exception from the file appender setup.
				if (!logFolder.exists())
					logFolder.mkdirs();

				// Init CAPI Logger
				logFilePath = strLogDir + File.separator + defLogFileName;

				try {
					LoggerConfig config = new LoggerConfig();
					config.setFileAppender(new File(logFilePath));
					config.setSpaceRolling(DEFAULT_LOG_MAXSIZE_MB);
										
					// Any value other than the exact string "true" gives INFO level; the default
					// "false" avoids a null comparison.
					if (System.getProperty("esecurity.logger.debug", "false").equals("true"))
						logger = EllipsLoggerFactory.createLogger(defLogName, "%d [%t] [%p] %C{1}.%M(%F:%L) - %m%n", 
								LoggerLevel.DEBUG, config);
					else
						logger = EllipsLoggerFactory.createLogger(defLogName, "%d [%t] [%p] %C{1}.%M(%F:%L) - %m%n", 
								LoggerLevel.INFO, config);
					// Registers this logger by name as the master logger, so it must run only
					// after createLogger has succeeded.
					EllipsLoggerFactory.setMasterLogger(logger.getName());
				} catch (Exception ex) {
					// Logger setup failures go to stderr only, since no logger exists yet to
					// record them.
					System.err.println(ex.getMessage());
				}
			}
			
			if (logger!=null)
				logger.info("[ArubaSignCommon] log file for " + defLogName + ": " + logFilePath);
		} catch (RuntimeException e2) {
			System.err.println(e2.getMessage());
		} 
		catch (Exception ex) {
			System.err.println(ex.getMessage());
		} 

		// Each call rebuilds the static logger; callers should invoke this once at startup.
		return logger;
	}
}
