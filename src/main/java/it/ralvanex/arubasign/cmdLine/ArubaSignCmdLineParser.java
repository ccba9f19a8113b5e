/*
 * Turns command-line arguments into the application's live configuration. parse builds a CmdLine
 * from the fixed option table, and apply resolves each folder, file, proxy, logging, time zone and
 * language setting, falling back to built-in defaults and creating missing folders under the
 * user's home. It then loads a ClientProperties from the static DEFAULTS plus the config file.
 * Values are layered by priority: gui.properties entries as CUSTOM, a derived domain flag as FILE,
 * and resolved paths and explicit options as CMD_LINE. apply writes into the shared DEFAULTS
 * before handing it over, so its result depends on the JVM default locale and time zone at call
 * time.
 */
package it.ralvanex.arubasign.cmdLine;

import static esecurity.crypto.gui.functionality.SignatureFacade.SignatureType.PADES;
import static esecurity.crypto.gui.functionality.SignatureFacade.SignatureType.XADES;
import static esecurity.crypto.gui.utils.Constants.DEFAULT_TIME_ZONE;
import static esecurity.crypto.gui.utils.Constants.DIRECT;
import static esecurity.crypto.gui.utils.Constants.NO_PROXY;
import static esecurity.crypto.gui.utils.Constants.TIME_ZONES;
import static esecurity.crypto.gui.utils.Constants.TIME_ZONE_IDS;
import static esecurity.crypto.gui.utils.Constants.TSA_DEFAULT_SERVER_ADDRESS;

import esecurity.crypto.gui.cmdline.CmdLine;
import esecurity.crypto.gui.cmdline.CmdLineParser;
import esecurity.crypto.gui.cmdline.Option;
import esecurity.crypto.gui.cmdline.Options;
import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.ClientProperties.Priority;
import esecurity.crypto.gui.properties.NetworkProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.crypto.gui.properties.UserProperties;
import esecurity.crypto.gui.utils.Constants;

import it.actalis.ellips.capi.core.CapiException;
import it.actalis.ellips.capi.core.msg.LanguagesCode;
import it.actalis.ellips.capi.logging.LoggerLevel;
import it.ralvanex.arubasign.utils.ConfigurationTranslator;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;

import secretstoreutils.SecretStore;

/**
 * All members are static; callers run parse and pass its result to apply.
 */
public class ArubaSignCmdLineParser {

	/**
	 * Option table shared by parse and both help printouts; each entry pairs a short key with the
	 * long name that apply looks up, e.g. pa with proxyaddress.
	 */
	private static final Options OPTIONS;
	/**
	 * Baseline settings handed to ClientProperties.getInstance; apply adds the language, time zone
	 * and signature image keys on every call, so those entries reflect the most recent call.
	 */
	private static final Properties DEFAULTS;
	static {
		OPTIONS = new Options();
		OPTIONS.addOption(new Option("bd", "basedir",         "Folder containing application executable"));
		OPTIONS.addOption(new Option("wd", "workdir",         "Folder where the application save his config file"));
		OPTIONS.addOption(new Option("c",  "config",          "Configuration file name"));
		OPTIONS.addOption(new Option("td", "tsldir",          "TSL folder name inside workdir"));
		OPTIONS.addOption(new Option("tl", "tsllog",          "TSL updater log file name"));
		OPTIONS.addOption(new Option("cr", "crl",             "CRL folder name inside workdir"));
		OPTIONS.addOption(new Option("db",  "cdb",            "cdb file name inside tsldir"));
		OPTIONS.addOption(new Option("dp", "cdbpwd",          "cdb file password"));
		OPTIONS.addOption(new Option("ld", "logdir",          "logger folder name inside workdir"));
		OPTIONS.addOption(new Option("lf", "logfile",         "logger file name inside logdir"));
		OPTIONS.addOption(new Option("l",  "lang",            "Application language, supported value: en_US, en_GB, it_IT, de_DE"));
		// Takes effect only when its value is the literal string true.
		OPTIONS.addOption(new Option("np", "noproxy",         "If present ignore proxy configuration"));
		// The accepted forms are those handled by parseProxyHost: host, host:port, or an http,
		// https or socks scheme followed by host and optional port.
		OPTIONS.addOption(new Option("pa", "proxyaddress",    "Proxy endpoint in the format host:port"));
		OPTIONS.addOption(new Option("pu", "proxyusername",   "User name for proxy access"));
		OPTIONS.addOption(new Option("pp", "proxypassword",   "User password for proxy access"));
		OPTIONS.addOption(new Option("nh", "noproxyhosts",    "List of URL(s) that ignore proxy, separated by ';'"));
		OPTIONS.addOption(new Option("ll", "loglevel",        "Logger level, supported value: [none|trace|debug|info|warn|error]"));
		OPTIONS.addOption(new Option("tz", "timezone",        "timezone in use"));
		OPTIONS.addOption(new Option("s",  "sign",            "List of File(s) to sign, separated by ';'"));
		OPTIONS.addOption(new Option("v",  "verify",          "List of File(s) to verify, separated by ';'"));
		OPTIONS.addOption(new Option("e",  "encrypt",         "List of File(s) to encrypt, separated by ';'"));
		OPTIONS.addOption(new Option("d",  "decrypt",         "List of File(s) to decrypt, separated by ';'"));
		OPTIONS.addOption(new Option("t",  "timestamp",       "List of File(s) to timestamp, separated by ';'"));
		OPTIONS.addOption(new Option("h",  "help",            "Show this help"));
		
		DEFAULTS = new Properties();
		DEFAULTS.setProperty(AppProperties.CACHE_CRL.getValue(), "S");
		DEFAULTS.setProperty(AppProperties.SHOW_ONBOARDING.getValue(), "true"); 

		DEFAULTS.setProperty(UserProperties.WORD_STATUS.getValue(),       "1");
		DEFAULTS.setProperty(UserProperties.EXCEL_STATUS.getValue(),      "1");
		DEFAULTS.setProperty(UserProperties.POWERPOINT_STATUS.getValue(), "1"); 
		DEFAULTS.setProperty(UserProperties.SHOW_ADMIN_START_WARNING.getValue(), "true");
		DEFAULTS.setProperty(UserProperties.SHOW_FEA.getValue(), "false"); // hide fea by default
		DEFAULTS.setProperty(UserProperties.CERT_EXPIRATION_REMINDER_TIME.getValue(), "60");
		DEFAULTS.setProperty(UserProperties.DEFAULT_PDF_FORMAT.getValue(), PADES.getName());
		DEFAULTS.setProperty(UserProperties.DEFAULT_XML_FORMAT.getValue(), XADES.getName());

		DEFAULTS.setProperty(ServerProperties.DSD_SERVER_1.getValue(), "https://service-a.example");
		DEFAULTS.setProperty(ServerProperties.DSD_SERVER_2.getValue(), "https://service-a.example");
		DEFAULTS.setProperty(ServerProperties.DSD_USER.getValue(), "demo-user");
		DEFAULTS.setProperty(ServerProperties.DSD_PSW.getValue(), SecretStore.CryptByPassword(Constants.USER_NAME, Constants.CRYPT_SALT, "1R5/YkuU9qqMIPY3nAzCcFuvkW7p8jQYudVdLFOW+OO="));

    	DEFAULTS.setProperty(ServerProperties.REMOTE_SIGNATURE_DOMAIN.getValue(), "firma");
		DEFAULTS.setProperty(ServerProperties.REMOTE_SIGNATURE_SERVER_1.getValue(), "https://node-a.signer.example/SignerService/webresources/signerservice");
		DEFAULTS.setProperty(ServerProperties.REMOTE_SIGNATURE_SERVER_2.getValue(), "https://node-b.signer.example/SignerService/webresources/signerservice");
		
		// Both proxy channels default to a direct connection with no proxy; the noproxy option
		// re-asserts only the two mode keys.
		DEFAULTS.setProperty(NetworkProperties.PROXY_GENERIC_MODE.getValue(), NO_PROXY);
		DEFAULTS.setProperty(NetworkProperties.PROXY_GENERIC_TYPE.getValue(), DIRECT);
		DEFAULTS.setProperty(NetworkProperties.PROXY_LDAP_MODE.getValue(), NO_PROXY);
		DEFAULTS.setProperty(NetworkProperties.PROXY_LDAP_TYPE.getValue(), DIRECT);
		
		DEFAULTS.setProperty(ServerProperties.TSA_SERVER_ADDRESS.getValue(), TSA_DEFAULT_SERVER_ADDRESS);
	}
	
	/**
	 * Null args give an empty CmdLine rather than null; a parse error prints the message and help
	 * and ends the JVM with status 1 instead of returning.
	 */
	public static CmdLine parse(String[] args) {
		CmdLine cmd = new CmdLine();
		if (args != null) {
			try {
				cmd = new CmdLineParser().parse(OPTIONS, args);
			} catch (CapiException ex) {
				System.err.println("Error: " + ex.getMessage());
				OPTIONS.printHelp("Every arguments passed without a key is interpreted as file.");
				System.exit(1);
			}
		}
		return cmd;
	}
	
	/**
	 * Works in a fixed order: paths first, then the config file and DEFAULTS, then
	 * ClientProperties is loaded, and CMD_LINE overrides are written last. verbose only controls
	 * progress and error messages. A null cmd is a no-op.
	 */
	public static void apply(CmdLine cmd, boolean verbose)
			throws CapiException {

		if (cmd == null) {
			return;
		}

		boolean noProxy = false;

		// Starts empty so that, without the option, the emptiness check further down leaves
		// PROXY_GENERIC_PSW unwritten.
		String proxyPassword = "";
		// logLevel and languageCode reach clientProps only when their option is present, so these
		// initial values matter only for unrecognized option values.
		LoggerLevel logLevel = LoggerLevel.NONE;
		LanguagesCode languageCode = LanguagesCode.EN;
		
		// show help
		if (cmd.hasOption("help")) {
			// Help exits with status 0 before any folder or file is created.
			OPTIONS.printHelp("Every arguments passed without a key is interpreted as file.");
			System.exit(0);
		}

		// proxy
		if (cmd.hasOption("noproxy"))
			noProxy = cmd.getOptionValue("noproxy").equals("true");

		// Each stays null when absent, and a null leaves the matching proxy property untouched.
		String proxyAddressAndPort = cmd.getOptionValue("proxyaddress");
		String proxyUsername = cmd.getOptionValue("proxyusername");
		String noProxyHosts = cmd.getOptionValue("noproxyhosts");

		if (cmd.hasOption("proxypassword"))
			proxyPassword = cmd.getOptionValue("proxypassword");
		
		String timeZone = null;
		if (cmd.hasOption("timezone"))
			timeZone = cmd.getOptionValue("timezone");
		
		// log
		if (cmd.hasOption("loglevel")) {
			// Lower-cased, so DEBUG and debug both match; any other value keeps NONE, and because
			// the option is present NONE is still written as LOG_LEVEL further down.
			String lev = cmd.getOptionValue("loglevel").toLowerCase();
			switch (lev) {
				default:
					if (verbose) {
						System.err.println("unrecognized logger level: " + lev);
					}
					break;
				case "trace":
					logLevel = LoggerLevel.TRACE;
					break;
				case "debug":
					logLevel = LoggerLevel.DEBUG;
					break;
				case "info":
					logLevel = LoggerLevel.INFO;
					break;
				case "warn":
					logLevel = LoggerLevel.WARN;
					break;
				case "error":
					logLevel = LoggerLevel.ERROR;
					break;
				case "none":
					logLevel = LoggerLevel.NONE;
					break;
			}
		}

		// get base folder
		String baseFolderPath = cmd.getOptionValue("basedir");
		if (baseFolderPath == null) {
			// Without basedir, the system property value appdata selects the APPDATA environment
			// variable; any other or missing value uses the current working directory.
			String customDir = System.getProperty("it.ralvanex.asbasedir");
			if("appdata".equals(customDir))
				baseFolderPath = System.getenv("APPDATA");
			else
				baseFolderPath = System.getProperty("user.dir");
			if (verbose) {
				System.out.println("use default root folder: " + baseFolderPath);
			}
		}
		File baseFolder = new File(baseFolderPath);

		// get work folder and if needed create it
		String workFolderName = cmd.getOptionValue("workdir");
		if (workFolderName == null) {
			workFolderName = ".ArubaSign";
			if (verbose) {
				System.out.println("use default base folder: " + workFolderName);
			}
		}
		// The work folder is always resolved under user.home, not under the base folder; workdir
		// is a name relative to home, e.g. workdir=cfg gives home, separator, cfg.
		File workFolder = new File(System.getProperty("user.home") + File.separator + workFolderName);
		if (!workFolder.exists()) {
			// File.mkdir creates only the last path element; the same create-if-missing step
			// repeats for the TSL, CRL and log folders.
			workFolder.mkdir();
		}
		
		// config file name inside the work folder
		String configFileName = cmd.getOptionValue("config");
		if (configFileName == null) {
			configFileName = "ArubaSign.properties";
			if (verbose) {
				System.out.println("use default config file name: " + configFileName);
			}
		}


		// get custom configuration
		Properties custom = new Properties();
		// Optional overrides read from gui.properties in the base folder, not the work folder;
		// they become CUSTOM-priority entries and also feed the domain check.
		File customOptions = new File(baseFolder + File.separator + "gui.properties");
		if (customOptions.exists()) {
			try (InputStream is = new FileInputStream(customOptions)) {
				// If reading fails part way, entries loaded before the error stay in custom and
				// setup carries on.
				custom.load(is);
			} catch (IOException ex) {
				if (verbose) {
					System.out.println("Error loading " + customOptions);
					ex.printStackTrace();
				}
			}
		}
		
		File configFile = new File(workFolder + File.separator + configFileName);
		if(!configFile.exists()){
			//	Configuration file not present, translate old settings file
			//	if old file not present create one with default settings
			if(!ConfigurationTranslator.translate("ArubaSign", configFile, DEFAULTS, custom)){
				try {
					configFile.createNewFile();
				} catch (IOException ex) {
					System.out.println("Errore creazione file di properties: " + ex.getMessage());
				}				
			}
		}
		
		// signature image in 'pdf' format
		File pdfSignatureImage = new File(baseFolder + File.separator + "images" + File.separator + "pdfDefault.png");

		// get tsl folder inside work folder and if needed create it
		String TSLFolderName = cmd.getOptionValue("tsldir");
		if (TSLFolderName == null) {
			TSLFolderName = "TSL";
			if (verbose) {
				System.out.println("use default TSL folder: " + TSLFolderName);
			}
		}
		File TSLFolder = new File(workFolder + File.separator + TSLFolderName);
		if (!TSLFolder.exists()) {
			TSLFolder.mkdir();
		}

		String CRLFolderName = cmd.getOptionValue("crl");
		// An empty crl value also falls back to the default name.
		if (CRLFolderName == null || CRLFolderName.isEmpty()) {
			CRLFolderName = "crl";
			if (verbose) {
				System.out.println("use default crl folder name: " + CRLFolderName);
			}
		}
		File CRLFolder = new File(workFolder + File.separator + CRLFolderName);
		if (!CRLFolder.exists()) {
			CRLFolder.mkdir();
		}

		// get log folder inside work folder and if needed create it
		String logFolderName = cmd.getOptionValue("logdir");
		if (logFolderName == null) {
			logFolderName = "log";
			if (verbose) {
				System.out.println("use default log folder name: " + logFolderName);
			}
		}
		File logFolder = new File(workFolder + File.separator + logFolderName);
		if (!logFolder.exists()) {
			logFolder.mkdir();
		}

		// log file name
		String logFileName = cmd.getOptionValue("logfile");
		if (logFileName == null) {
			logFileName = "ArubaSign.log";
			if (verbose) {
				System.out.println("use default log file name: " + logFileName);
			}
		}
		// The log and TSL log files are placed under their folders' absolute paths but are not
		// created here.
		File logFile = new File(logFolder.getAbsolutePath() + File.separator + logFileName);

		String tslUpdaterFileName = cmd.getOptionValue("tsllog");
		if (tslUpdaterFileName == null) {
			tslUpdaterFileName = "root_updater.log";
			if (verbose) {
				System.out.println("use default TSL updater log file name: " + tslUpdaterFileName);
			}
		}
		File tslLogFile = new File(TSLFolder.getAbsolutePath() + File.separator + tslUpdaterFileName);

		// cdb
		String cdbFileName = cmd.getOptionValue("cdb");
		if (cdbFileName == null) {
			cdbFileName = "cert.cdb";
			if (verbose) {
				System.out.println("use default cdb file name: " + cdbFileName);
			}
		}
		// Resolved inside the TSL folder, so tsldir also moves the cdb file.
		File cdbFile = new File(TSLFolder.getAbsolutePath() + File.separator + cdbFileName);
		String cdbPassword = cmd.getOptionValue("cdbpwd");
		// Without cdbpwd a built-in value is used and stored as CDB_PSW with CMD_LINE priority.
		if (cdbPassword == null) {
			cdbPassword = "1234567890AAbbCCdd";
			if (verbose) {
				System.out.println("use default cdb password");
			}
		}
		
		String defaultTimeZone = DEFAULT_TIME_ZONE;
		try {
			// getRawOffset ignores daylight saving and the integer division truncates toward zero:
			// 3,600,000 ms gives 1, and 19,800,000 ms (five and a half hours) gives 5, so a
			// half-hour zone matches a whole-hour entry.
			int currentTimezoneValue = TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60); // in hours
			// Picks the ID at the first index whose TIME_ZONES entry equals the hour offset; with
			// no match, or on any Throwable, DEFAULT_TIME_ZONE stays.
			for (int i = 0; i < TIME_ZONES.length; i++) {
				if (currentTimezoneValue == TIME_ZONES[i]) {
					defaultTimeZone = TIME_ZONE_IDS[i];
					break;
				}
			}
		} catch (Throwable t) {
			if (verbose) {
				System.out.println("Error retrieving default timezone, use UTC");
			}
		}

		// Follows the JVM locale as it is here, before any lang option changes it: it_IT or plain
		// it give IT, every other locale gives EN.
		if (!Locale.getDefault().equals(Locale.ITALY) && !Locale.getDefault().equals(Locale.ITALIAN)) {
			DEFAULTS.setProperty(UserProperties.LANGUAGE.getValue(), LanguagesCode.EN.name());
		} else {
			DEFAULTS.setProperty(UserProperties.LANGUAGE.getValue(), LanguagesCode.IT.name());
		}
		DEFAULTS.setProperty(UserProperties.TIME_ZONE.getValue(), defaultTimeZone);

		String language = cmd.getOptionValue("lang");
		if(null != language) {
			// Only these four exact strings act, each also setting the JVM default locale, with
			// en_US mapped to en_GB. Any other value leaves languageCode at EN, and since the
			// option is present EN is still written as LANGUAGE.
			switch (language) {
				case "en_US":
				case "en_GB":
					languageCode = LanguagesCode.EN;
					Locale.setDefault(new Locale("en", "GB"));
					break;
				case "it_IT":
					languageCode = LanguagesCode.IT;
					Locale.setDefault(new Locale("it", "IT"));
					break;
				case "de_DE":
					languageCode = LanguagesCode.DE;
					Locale.setDefault(new Locale("de", "DE"));
					break;
			}
		}
		DEFAULTS.setProperty(UserProperties.GRAPHICSIGNATURE_IMAGE_CUSTOMSOURCE.getValue(), pdfSignatureImage.getAbsolutePath());

		// load properties file
		ClientProperties clientProps = ClientProperties.getInstance(DEFAULTS, configFile);
		
		//	set all custom properties in Client Property Class
		//	set with custom priority
		clientProps.setAll(custom, Priority.CUSTOM);
		
		// cusDomain is the gui.properties domain, else the DEFAULTS one. If clientProps resolves a
		// non-empty domain that differs, e.g. abc against firma, CUSTOM_DOMAIN_ENABLED is set true
		// with FILE priority; a match leaves the flag untouched, and it is never set false here.
		String defDomain = DEFAULTS.getProperty(ServerProperties.REMOTE_SIGNATURE_DOMAIN.getValue(), "firma");
		String cusDomain = custom.getProperty(ServerProperties.REMOTE_SIGNATURE_DOMAIN.getValue(), defDomain);
		String domain = clientProps.get(ServerProperties.REMOTE_SIGNATURE_DOMAIN, "firma");
		if (!domain.isEmpty() && !domain.equals(cusDomain)) {
			clientProps.set(ServerProperties.REMOTE_SIGNATURE_CUSTOM_DOMAIN_ENABLED, "true", Priority.FILE);
		}
		
		// store current live configuration, use command line priority
        clientProps.set(AppProperties.BASE_FOLDER, baseFolder.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.WORK_FOLDER, workFolder.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.TSL_FOLDER, TSLFolder.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.CRL_FOLDER, CRLFolder.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.LOG_FOLDER, logFolder.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.LOG_FILE, logFile.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.TSL_LOG_FILE, tslLogFile.getAbsolutePath(),Priority.CMD_LINE);
        // Always cert.cdb in the base folder, independent of the cdb option, while CDB_FILE
        // follows that option.
        clientProps.set(AppProperties.CDB_DEFAULT_FILE, baseFolder.getAbsolutePath() + File.separator + "cert.cdb",Priority.CMD_LINE);
        clientProps.set(AppProperties.CDB_FILE, cdbFile.getAbsolutePath(),Priority.CMD_LINE);
        clientProps.set(AppProperties.CDB_PSW, cdbPassword,Priority.CMD_LINE);

        // proxy settings
        if(noProxy){
	        // Only the two modes are forced; host, port and user options given alongside noproxy
	        // are still stored.
	        clientProps.set(NetworkProperties.PROXY_GENERIC_MODE, NO_PROXY,Priority.CMD_LINE);
	        clientProps.set(NetworkProperties.PROXY_LDAP_MODE, NO_PROXY,Priority.CMD_LINE);
        }
        
        if(proxyUsername!=null){
	        clientProps.set(NetworkProperties.PROXY_GENERIC_USER, proxyUsername,Priority.CMD_LINE);
        }
        // An empty value is skipped like a missing one.
        if (proxyPassword != null && !proxyPassword.isEmpty()){
			clientProps.set(NetworkProperties.PROXY_GENERIC_PSW,proxyPassword,Priority.CMD_LINE);
        }
		if(proxyAddressAndPort != null) {
			// Trimmed before splitting; an address with more than two colons yields an empty host
			// and port, which are still stored.
			String[] proxyHostAndPort =	parseProxyHost(proxyAddressAndPort.trim());
			clientProps.set(NetworkProperties.PROXY_GENERIC_HOST, proxyHostAndPort[0],Priority.CMD_LINE);
	        clientProps.set(NetworkProperties.PROXY_GENERIC_PORT, proxyHostAndPort[1],Priority.CMD_LINE);
		}
        if(noProxyHosts!=null){
	        // Stored verbatim, with its ';' separators kept.
	        clientProps.set(NetworkProperties.NO_PROXY_HOSTS, noProxyHosts,Priority.CMD_LINE);
        }
      
        // log and timezone settings
        if (cmd.hasOption("loglevel"))
        	clientProps.set(UserProperties.LOG_LEVEL, logLevel.toString(),Priority.CMD_LINE);
        // Stored as given, without being checked against TIME_ZONE_IDS.
        if (cmd.hasOption("timezone"))
        	clientProps.set(UserProperties.TIME_ZONE, timeZone,Priority.CMD_LINE);
        if(cmd.hasOption("lang")){
        	clientProps.set(UserProperties.LANGUAGE, languageCode.name(),Priority.CMD_LINE);
        }
	}

	private static String[] parseProxyHost(String hostNameString) {
		
		String[] hostNameParsed = new String[2];
		// conta quanti ":" sono presenti
		int twoPointsCounter	=	hostNameString.length() - hostNameString.replace(":", "").length(); // restituisce il numero di ":" presenti (2 è il massimo)
		if (twoPointsCounter	>	2) { // casi di caratteri ":" in numero maggiore di 2
			hostNameParsed[0]	=	""; // imposta host inesistente
			hostNameParsed[1]	=	""; // imposta porta vuota
			return hostNameParsed;
		}
		//
		boolean hasProtocol	=	false;
		// Only http, https and socks count as a scheme, which stays in the host part; another
		// scheme takes the no-protocol branch, where two colons keep the whole string as host with
		// an empty port.
		if (hostNameString.startsWith("http://") || hostNameString.startsWith("https://") ||hostNameString.startsWith("socks://")) {
			hasProtocol	=	true;
		}
		//
		if(hasProtocol) {
			// taglia port
			hostNameParsed[0]	=	hostNameString.split(":")[0] + ":" + hostNameString.split(":")[1]; // riprende la porzione della stringa fino al secondo ":"
			if (twoPointsCounter == 2)
				hostNameParsed[1]	=	hostNameString.split(":")[2]; // estrae la parte con il numero di port (devo trovare i due ":")
			else
				hostNameParsed[1]	=	""; // imposta port a vuoto 
		} else { // non c'è il protocollo
			if (twoPointsCounter == 1) {
				// esistono address e port (<indirizzo.com:8080> oppure <localhost:8080>)
				hostNameParsed[0]	=	hostNameString.split(":")[0]; // prende solo la parte dell'address
				hostNameParsed[1]	=	hostNameString.split(":")[1]; // prende solo la parte de port
			} else { //	twoPointsCounter	==	0
				hostNameParsed[0]	=	hostNameString; // prende tutta la stringa passata come parametro (<proxy.it>)
				hostNameParsed[1]	=	""; // imposta port vuota
			}
		}
		return hostNameParsed;
	}	
}
