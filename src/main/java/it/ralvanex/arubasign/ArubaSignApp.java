/*
 * Boots a desktop signing application. main parses the command line, builds the logger and locale
 * from client properties, and points the smart-card library property at a platform PC/SC library.
 * It then applies a pending downloaded installer and exits, or it launches the GUI. launchGUI
 * takes a single-instance file lock, and only the lock holder creates the app on the UI thread.
 * start builds the view and hands the cert store, validator, card monitor, remote configuration,
 * root updater and update checks to a worker thread. Static fields written in main (logger,
 * cmdLine, lockFilePath, applyUpdateExist, splashScreen) are read later by instance methods, so
 * main must run first.
 */
package it.ralvanex.arubasign;

import com.sun.jna.Platform;

import esecurity.crypto.gui.cmdline.CmdLine;
import esecurity.crypto.gui.events.FixedEvent;
import esecurity.crypto.gui.form.proxy.CryptoGuiProxyAuthenticator;
import esecurity.crypto.gui.functionality.ValidationFacade;
import esecurity.crypto.gui.ldap.LdapEndPointLoader;
import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.NetworkProperties;
import esecurity.crypto.gui.properties.ServerProperties;
import esecurity.crypto.gui.properties.UserProperties;
import esecurity.crypto.gui.service.i18n.I18N;
import esecurity.crypto.gui.service.theme.ThemeURLStreamHandlerFactory;
import esecurity.crypto.gui.updater.Updater;
import esecurity.crypto.gui.updater.UpdaterUtils;
import esecurity.crypto.gui.utils.CardMonitor;
import esecurity.crypto.gui.utils.Constants;
import esecurity.crypto.gui.utils.GUIUtils;
import esecurity.crypto.gui.utils.OfficeToolWrapper;
import esecurity.crypto.gui.utils.armp.ARMPThread;
import esecurity.crypto.gui.utils.lock.IPCFileThread;
import esecurity.crypto.gui.utils.lock.LockableFile;
import esecurity.crypto.gui.utils.rootupdater.CertDBUpdater;
import esecurity.crypto.gui.utils.swt.ImageHandler;
import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.Region;
import esecurity.desktop.ResUtils;
import esecurity.desktop.View;
import esecurity.desktop.ViewBuilder;
import esecurity.desktop.swt.OsCheck;
import esecurity.desktop.swt.SWTView;
import esecurity.dsd.client.DSDFactory;
import esecurity.dsd.client.DomainConfigProvider;
import esecurity.dsd.client.config.RemoteConfigProvider;
import esecurity.dsd.core.Log;
import esecurity.validator.ValidatorConfig;

import it.actalis.ellips.capi.certdb.CertDB;
import it.actalis.ellips.capi.certdb.CertDBException;
import it.actalis.ellips.capi.core.CapiException;
import it.actalis.ellips.capi.core.msg.LanguagesCode;
import it.actalis.ellips.capi.logging.EllipsLogger;
import it.actalis.ellips.capi.logging.EllipsLoggerFactory;
import it.actalis.ellips.capi.logging.LoggerConfig;
import it.actalis.ellips.capi.logging.LoggerLevel;
import it.actalis.ellips.capi.tsl.rootupdater.UpdateMode;
import it.actalis.ellips.capi.tsl.rootupdater.config.RootUpdaterConfigFile;
import it.ralvanex.arubasign.cmdLine.ArubaSignCmdLineParser;
import it.ralvanex.arubasign.cmdLine.CmdLineController;
import it.ralvanex.arubasign.dsd.DSDConstants;
import it.ralvanex.arubasign.dsd.DSDObserver;
import it.ralvanex.arubasign.gui.ArubaSignController;
import it.ralvanex.arubasign.gui.Version;
import it.ralvanex.arubasign.utils.OfficeToolExternalThread;
import it.ralvanex.ca.update.conf.UpdateConf;
import it.ralvanex.ca.utils.ApplicationUtils;
import it.ralvanex.ca.utils.ConfigParameter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.HeadlessException;
import java.awt.RenderingHints;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import secretstoreutils.SecretStore;

/**
 * Holds the one application instance plus static startup state shared between the static entry
 * path and the instance methods that run on the UI and worker threads.
 */
public class ArubaSignApp
{
    /**
     * Rolling size in megabytes passed to setSpaceRolling for the main log file.
     */
    private static final int DEFAULT_LOG_MAXSIZE_MB = 100;
    /**
     * Assigned in main, either as a debug logger writing to an error file when argument parsing
     * fails or from the configured log file and level. Static helpers such as findLibpcsclite and
     * createUpdater use it, so they must not run before main assigns it.
     */
    private static EllipsLogger logger;
    /**
     * Message bundle used for the version label drawn on the splash screen.
     */
    private static final I18N i18n = I18N.getInstance(it.ralvanex.arubasign.utils.Constants.I18N_ARUBASIGN_RESOURCE);

    /**
     * Joined to the base folder in createUpdater. Its first line is read as the apps URL and its
     * second as the updater URL.
     */
    private final static String UPDATE_FILE_NAME = "update.conf";

    /**
     * Handle of the accessibility executable. It is set only when startAccessibilityTools launches
     * it, and exit destroys it if it is still alive.
     */
    private Process ndvaProcess = null;

    /**
     * Created in start and used by the cert store loader, the IPC callback and every update
     * prompt, so none of those may run before start reaches that point.
     */
    private ArubaSignController arubaSignController;

    /**
     * The fixed origin and the minimum size form the initial view region. The larger default size
     * is applied later, and only on big screens.
     */
    private final int viewXPos = 100;
    private final int viewYPos = 100;
    /**
     * Default window size applied by setStandardDimension when the screen is at least 1600 by 800.
     */
    private int viewWidth = 1005;
    private int viewHeight = 690;
    /**
     * Minimum width and height. They are used as the size of the initial region, so they are the
     * window size whenever neither sizing helper calls setDimension.
     */
    private final int viewWidthMin = 820;
    private final int viewHeightMin = 466;

    /**
     * Taken at the entry of main. It is used only to print how long it took to reach the UI
     * thread.
     */
    public static long startTime;

    /**
     * Parsed once in main from the process arguments and handed to the controller in start.
     * Arguments that arrive later through IPC are parsed into separate objects.
     */
    static private CmdLine cmdLine = null;

    /**
     * Set on the Swing thread by drawVersionOnSplashScreen, and null when no splash is shown. The
     * view's first show closes it.
     */
    private static SplashScreen splashScreen = null;

    /**
     * Set by launchGUI and passed to every Updater built afterwards. On the pending-update path in
     * main, createUpdater runs before launchGUI has set it, so it is still null there.
     */
    private static String lockFilePath;
    /**
     * True when an applyUpdate marker for an already downloaded installer was found at startup.
     * performUpdate then skips the restart limit and offers that update instead of querying for a
     * new version.
     */
    private static boolean applyUpdateExist = false;

    /**
     * Entry point. Command-line parsing has to come first, because a parse failure is logged to a
     * fallback error file and ends the process with exit code -1 before any property-based setup
     * happens. Next come logging and locale from ClientProperties, then the smart-card library
     * workaround for the platform. After that a pending installer is checked for, and when it is
     * applied successfully the JVM exits with code 0 and no window is created. Otherwise the GUI
     * is launched.
     */
    public static void main(String[] args )
    {
        // These timings go only to standard output. Subtracting the JVM start time shows how long
        // the launcher took before main ran.
        startTime = System.currentTimeMillis();
        long vmStartTime = ManagementFactory.getRuntimeMXBean().getStartTime();
        System.out.println("JVM startup time: " + (startTime - vmStartTime) + "ms");
        // A null array is replaced by an empty one, so the later length and deepToString calls and
        // the IPC forwarding all get a valid array.
        if( args == null )
        {
            args = new String[0];
        }

        // One LoggerConfig serves both outcomes. On a parse failure it gets the error file plus
        // console output. Otherwise it gets the log file from properties with size rolling.
        LoggerConfig config = new LoggerConfig();
        try{      
            // An exception from either parsing or applying goes to the catch below. The normal log
            // file location comes from properties that are read only after this block, which is
            // why the catch writes to a fixed file in the working directory.
            cmdLine = ArubaSignCmdLineParser.parse(args);
            ArubaSignCmdLineParser.apply(cmdLine, true);
      
        }catch(Exception ex){
            // The fallback error file is placed in the user.dir directory and logs at DEBUG, so
            // the stack trace of the parse failure is kept even though no configured logger exists
            // yet.
            config.setFileAppender(new File(System.getProperty("user.dir") +File.separator + "ArubaSign.error"));
            config.setConsoleAppender(true);
            logger = EllipsLoggerFactory.createLogger("ArubaSign", "%d [%t] [%p] %C{1}.%M(%F:%L) - %m%n", LoggerLevel.DEBUG, config);
            
            logger.error("Error parsing input raw parameters: " + ex.getMessage()+" param size: " +args.length, ex);
            System.exit(-1);
        }         
              
        // ClientProperties is first read here, after the command line has been applied.
        ClientProperties properties = ClientProperties.getInstance();
            
        // An absent LOG_FILE property yields a File with an empty path.
        config.setFileAppender(new File(properties.get(AppProperties.LOG_FILE, "")));
        config.setSpaceRolling(DEFAULT_LOG_MAXSIZE_MB);
        // An absent level defaults to NONE. Enum valueOf is case-sensitive, so a value like
        // "debug" throws, and the catch below turns it into NONE as it does any unknown name.
        String logLevelName = properties.get(UserProperties.LOG_LEVEL, LoggerLevel.NONE.name());
        LoggerLevel logLevel;
        try{
            logLevel = LoggerLevel.valueOf(logLevelName);
        }catch(Throwable t){
            logLevel = LoggerLevel.NONE;
        }
        
        // This replaces any earlier logger reference. Every later log call in this class goes
        // through this instance.
        logger = EllipsLoggerFactory.createLogger("ArubaSign", "%d [%t] [%p] %C{1}.%M(%F:%L) - %m%n", logLevel, config);  
        try{
            // Only an interruption can fail this step. It is reported on standard error and
            // startup continues.
            EllipsLoggerFactory.setMasterLogger(logger.getName());
        }catch (InterruptedException ex)
        {
            System.err.println("unable to set master logger");
            ex.printStackTrace();
        }
        
        logger.info("\n-------------------------\nSign - open logger\n-------------------------");
        
        // The language property is upper-cased before matching. "it" gives the Italian locale and
        // "en" gives the US locale. Any other value uses the JVM default locale. When the property
        // is absent, the default is the IT code name, so the Italian locale is used.
        switch(properties.get(UserProperties.LANGUAGE, LanguagesCode.IT.name()).toUpperCase()) 
        {
            case "IT":
                I18N.setLocale(Locale.ITALY);
                break;
            case "EN":
                I18N.setLocale(Locale.US);
                break;
            default:
                I18N.setLocale(Locale.getDefault());
        }       
        
        boolean launchGUI = true;
               
        // The smart-card library system property is set here, well before CardMonitor starts in
        // backgroundInitialization. The JDK's PC/SC provider reads this property when it loads, so
        // it has to be set before first use.
        if (Platform.isLinux())
        {
	    // Workaround per l'introduzione della ricerca automatica della path del PCSC lite di Linux
	    findLibpcsclite();                               
        }
        
	// The macOS check applies its own version test inside workaroundBigSur.
	if (Platform.isMac())
        {
            workaroundBigSur();
        }                
        
        // The startup banner and the environment values are logged at info level, so they appear
        // only when the configured level allows it.
        OsCheck.OSInfo info = OsCheck.getOperatingSistemInfo();
        logger.info("=================");
        logger.info("ARUBASIGN STARTUP");
        logger.info("=================");
        logger.info("Input arguments: " + Arrays.deepToString(args));
        logger.info("---- configuration setup ----");
        logger.info("Language: "             + properties.get(UserProperties.LANGUAGE, "auto"));
        logger.info("TimeZone: "             + properties.get(UserProperties.TIME_ZONE, "UTC"));
        logger.info("Software version: "     + Version.getVersion());
        logger.info("Configuration folder: " + properties.get(AppProperties.WORK_FOLDER, ""));
        logger.info("Application folder: "      + properties.get(AppProperties.BASE_FOLDER, ""));
        logger.info("OS name: "              + System.getProperty("os.name"));
        logger.info("OS Version: "           + System.getProperty("os.version"));
        logger.info("OS Version_2: "           + info.getVersion());
        logger.info("OS Platform: "          + info.getPlatformName());
        logger.info("OS architecture: "      + System.getProperty("os.arch"));
        logger.info("Java home: "            + System.getProperty("java.home"));
        logger.info("Java version: "         + System.getProperty("java.version"));
        
        // The three memory figures are raw byte counts.
        Runtime runtimeEnv = Runtime.getRuntime();
        
        logger.info(String.format("JVM free memory: %d", runtimeEnv.freeMemory()));
        logger.info(String.format("JVM total memory: %d", runtimeEnv.totalMemory()));
        logger.info(String.format("JVM max usable memory: %d", runtimeEnv.maxMemory()));
        
        // The proxy authenticator is installed on the shared network configuration before any
        // thread below can make a network call.
        properties.getNetworkConfig().setProxyauthenticator(new CryptoGuiProxyAuthenticator());
        
        // launchGUI is a local that is set to true above.
        if (launchGUI) {
            // The splash label is queued on the Swing event thread, so it is drawn concurrently
            // with the marker lookup that follows.
            SwingUtilities.invokeLater( () -> { drawVersionOnSplashScreen();});
            // The applyUpdate marker is looked for first under the base folder's parent in update.
            // If it is not there, the lookup moves to the custom download folder or to the user's
            // home.
            File applyUpdate = new File(ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + ".." + File.separator + "update" + File.separator + "applyUpdate");
            
            applyUpdateExist = applyUpdate.exists();
            
            // The second lookup happens only when the marker is missing next to the installation.
            if(!applyUpdateExist)
            {
                String customDownloadFolder = System.getProperty("updater.customDownloadFolder");
                // A custom folder that is null, empty or at most 3 characters long counts as
                // unset. For example "C:\" has length 3, so the lookup falls back to user.home.
                // When the marker is found there, that folder is recorded in the system property.
                if(customDownloadFolder == null || customDownloadFolder.isEmpty() || customDownloadFolder.length() <= 3)
                {
                    customDownloadFolder = System.getProperty("user.home");
                    applyUpdate = new File(customDownloadFolder + File.separator + "update" + File.separator + "applyUpdate");
                    applyUpdateExist = applyUpdate.exists();
                    
                    if(applyUpdateExist)
                    {
                        System.setProperty("updater.customDownloadFolder", customDownloadFolder);
                    }
                }
                else
                {
                    // A usable custom folder is checked on its own, and user.home is not tried in
                    // this case.
                    applyUpdate = new File(customDownloadFolder + File.separator + "update" + File.separator + "applyUpdate");
                    applyUpdateExist = applyUpdate.exists();
                }
            }
            
            // A pending installer has been found. What follows decides whether to apply it now,
            // drop a stale marker, or leave it for performUpdate to offer.
            if(applyUpdateExist)
            {
                logger.info("File " + applyUpdate.getAbsolutePath() + " trovato");

                // The marker is registered with UpdaterUtils before the installer name is asked
                // for, and later code deletes it through getApplyUpdateFile.
                UpdaterUtils.setApplyUpdateFile(applyUpdate);
                
                String installerName = UpdaterUtils.getInstallerName();
         
                // A null name skips the existence check. When a name is returned but the file is
                // missing from the marker's folder, the marker is deleted and the GUI starts
                // normally, so a stale marker cannot block every later launch.
                if(installerName != null)
                {
                    File installerFile = new File(applyUpdate.getParent() + File.separator + installerName);

                    if(!installerFile.exists())
                    {
                        logger.info("Installer file " + installerFile.getAbsolutePath() + " non trovato");
                        applyUpdateExist = false;
                        applyUpdate.delete();
                        launchGUI(args);
                        return;
                    }
                }
                
                // The installer is applied immediately only when automatic update is "true", which
                // is the default. Otherwise applyUpdateExist stays true and the user is asked
                // later from performUpdate.
                String aut = ClientProperties.getInstance().get(UserProperties.AUTOMATIC_UPDATE, "true");
                if("true".equals(aut))
                {
                    // A successful apply deletes the marker and ends the process with code 0. A
                    // failed apply falls through to the normal GUI launch with the marker still in
                    // place.
                    boolean isApply = createUpdater().applyUpdate(null);
                    if(isApply)
                    {
                        applyUpdate.delete();
                        System.exit(0);
                    }
                }
            }
            
            // This is the normal path. It is also reached after a failed or declined automatic
            // apply.
            launchGUI(args);            
        }else{
            new CmdLineController();
        }        
    }
    
    /**
     * Starts the UI only in the process that wins the instance lock. The lock and IPC files live
     * in the work folder, and lockFilePath is stored for Updater. When tryLock returns null, this
     * method does nothing further, and the process ends once main returns.
     */
    private static void launchGUI(String[] args)
    {
        // WE start UI thread ONLY if is NOT LOCKED
        // else only IPC is active
        String workFolder = ClientProperties.getInstance().get(AppProperties.WORK_FOLDER, "");
        // The lock path is kept in a static field because createUpdater passes it to every Updater
        // built from now on.
        lockFilePath = workFolder + File.separator + it.ralvanex.arubasign.utils.Constants.ARUBASIGN_LOCK;
        File lockFile = new File(lockFilePath);
        File ipcFile = new File(workFolder + File.separator + it.ralvanex.arubasign.utils.Constants.ARUBASIGN_IPC);            
        IPCFileThread th;

        // tryLock receives the arguments of this launch along with both files. The returned thread
        // is what start later wires to the controller.
        if((th = IPCFileThread.tryLock(lockFile, ipcFile, args)) != null)
        {
            logger.info("Unlocked");

            System.out.println("Start UI thread: " + (System.currentTimeMillis() - startTime)  + "ms");
            // The instance is created and started on the UI thread. APP_INSTANCE is assigned
            // inside this callback, not on the calling thread.
            SWTView.startUIThread( () ->
            {
                APP_INSTANCE = new ArubaSignApp();
                APP_INSTANCE.start(th);
            });

            // This runs after startUIThread returns, and exit is called only if an instance was
            // created. exit's own flag makes a second call, for example from the window's close
            // handler, do nothing.
            if( APP_INSTANCE != null)
            {
                APP_INSTANCE.exit();
            }
        }
    }
    
    /**
     * Applies only on macOS when os.version is exactly "10.16". It lists the subdirectories of the
     * system PC/SC framework's Versions folder and points the smart-card library property at the
     * PCSC binary. The chosen folder is Current if present, else A, else B, else C. For example, a
     * listing of C and A selects A whatever the listing order. If none matches, or the folder is
     * missing, nothing is set.
     */
    private static void workaroundBigSur()
    {
        // check if OS is big Sur
        if (System.getProperty("os.version").equals("10.16"))
        {
            logger.info("Big Sur System detected, ready to execute a workaround to enable smarcard reading");
            // get PCSC framework dir
            File dir = new File(File.separator + "System" + File.separator + "Library" + File.separator + "Frameworks" + File.separator + "PCSC.framework" + File.separator + "Versions");
            logger.info(dir.getAbsolutePath());
            if (dir.exists())
            {
                logger.info(dir + " found, checking for subdirectories");
                // dir exists, get subdirectories
                String [] directories = dir.list((File current, String name) -> new File(current, name).isDirectory());
                
                boolean foundCurrent = false;
                boolean foundA = false;
                boolean foundB = false;
                boolean foundC = false;
                
                // The loop breaks as soon as Current is seen, because Current wins over the
                // letters in any case. Letters seen before that point are simply not used.
                for (String subdir : directories)
                {
                    if (subdir.equals("Current")) 
                    {
                        foundCurrent = true;
                        break;
                    }
                    if (subdir.equals("A"))
                    {
                        foundA = true;
                    }
                    if (subdir.equals("B"))
                    {
                        foundB = true;
                    }
                    if (subdir.equals("C"))
                    {
                        foundC = true;
                    }
                }
                
                // The checks below fix the priority order, independent of the order in which the
                // file system listed the entries.
                if (foundCurrent)
                {
                    logger.info("Directory Current found");
                    logger.info("adding to runtime properties: " + dir.getAbsolutePath() + File.separator + "Current" + File.separator + "PCSC");
                    System.setProperty("sun.security.smartcardio.library", dir.getAbsolutePath() + File.separator + "Current" + File.separator + "PCSC");
                    return;
                }
                if (foundA)
                {
                    logger.info("Directory A found");
                    logger.info("adding to runtime properties: " + dir.getAbsolutePath() + File.separator + "A" + File.separator + "PCSC");
                    System.setProperty("sun.security.smartcardio.library", dir.getAbsolutePath() + File.separator + "A" + File.separator + "PCSC");
                    return;
                }
                if (foundB)
                {
                    logger.info("Directory B found");
                    logger.info("adding to runtime properties: " + dir.getAbsolutePath() + File.separator + "B" + File.separator + "PCSC");
                    System.setProperty("sun.security.smartcardio.library", dir.getAbsolutePath() + File.separator + "B" + File.separator + "PCSC");
                    return;
                }
                if (foundC)
                {
                    logger.info("Directory C found");
                    logger.info("adding to runtime properties: " + dir.getAbsolutePath() + File.separator + "C" + File.separator + "PCSC");
                    System.setProperty("sun.security.smartcardio.library", dir.getAbsolutePath() + File.separator + "C" + File.separator + "PCSC");
                    return;
                }
            }
            else 
            {
                logger.info(dir + " not found");
            }
        }
    }
    
    /**
     * Assigned inside the UI-thread callback in launchGUI. The same callback then calls start on
     * it.
     */
    private static ArubaSignApp APP_INSTANCE = null;
    
    /**
     * A per-instance flag that goes with the static CLOSING monitor. exit tests the flag outside
     * and again inside the lock, so its save-and-terminate body runs at most once per instance
     * even when the close handler and launchGUI both call it.
     */
    private boolean isClosing = false;
    private static final Object CLOSING = new Object();
      
    /**
     * Stays null until the builder in start succeeds. exit skips saving the window size while it
     * is null.
     */
    private View arubaSignView = null;
    
    /**
     * Starts the application.
     *
     * @param th IPC thread holding the instance lock.
     */
    public void start(IPCFileThread th)
    {
        // Runs on the UI thread. Everything up to showing the view is synchronous here, and the
        // slower work is pushed to the background thread at the end.
        logger.info(" ");
        logger.info("Begin Main Form startup");
        logger.info(" ");
       
        // Both steps run before the view exists. initCertDB sets CertDBUpdater's need-update flag,
        // and backgroundInitialization reads that flag later to choose between waiting for the
        // update and launching the external root updater.
        startAccessibilityTools();                
        initCertDB();

        try 
        {
            // A JVM accepts a URL stream handler factory only once and throws an Error on a second
            // call. Errors and exceptions are both swallowed here, so an already installed factory
            // does not stop startup.
            URL.setURLStreamHandlerFactory(new ThemeURLStreamHandlerFactory());
        } 
        catch (Error | Exception e) {}
        
        // These CSS variables are handed to the resource layer before the controller and view are
        // created. The values are pixel strings.
        Map<String, String> variables = new HashMap<>();
        variables.put("max-height", "680px");
        variables.put("max-width", "970px");
        variables.put("min-height", "681px");
        variables.put("min-width", "971px");

        ResUtils.setCssVariables(variables);
        
        // The list starts with the application's own script and continues with the shared base,
        // UI, settings, LDAP and intro scripts. It is given to the controller in this order.
        List<String> javascript = new ArrayList<>();
        javascript.add(it.ralvanex.arubasign.utils.Constants.ARUBASIGN_JS);
        javascript.add(Constants.BASE_JS);
        javascript.add(Constants.JQUERY_UI_JS);
        javascript.add(Constants.SETTINGS_JS);
        javascript.add(Constants.LDAP_JS);
        javascript.add(Constants.INTRO_JS);

        // The controller receives the startup command line parsed in main. Files from later
        // launches arrive through the IPC behaviour set below.
        arubaSignController = new ArubaSignController(javascript, cmdLine);

        // The callback registered here builds a validator config from the current network settings
        // and proxy authenticator, then reloads a corrupted cert store while holding the
        // controller's lock. tryRelease sits in finally, so the lock is released even when the
        // reload throws.
        ValidationFacade.setCertDBLoader(() ->
        {
            ValidatorConfig validatorConfig = GUIUtils.getValidatorConfig();
            validatorConfig.setProxyAuthenticator(ClientProperties.getInstance().getNetworkConfig().getProxyauthenticator());
            validatorConfig.setNetConfiguration(ClientProperties.getInstance().getNetworkConfig());
            
            try{
                arubaSignController.tryLock();
                
                arubaSignController.reloadCorruptedCdb(validatorConfig);                 
            }finally{
                arubaSignController.tryRelease();
            }            
        });
        
        // The IPC callback is wired only now, because it needs the controller. Each forwarded
        // argument list is parsed into a fresh CmdLine, and its files are added to the window that
        // is already open.
        th.setBehaviour((args) ->
        {
            CmdLine ipcCmdLine = ArubaSignCmdLineParser.parse(args.toArray(new String[args.size()]));
            arubaSignController.addFilesToManage(ipcCmdLine);
        });
           
        String title = "ArubaSign";
        
        // The beta flag must be exactly "true". Any other value, including an absent one, keeps
        // the standard title and icon.
        if (ClientProperties.getInstance().get(AppProperties.IS_BETA, "false").equals("true")) 
        {
            title = "ArubaSign Beta";
        }
        
        // The screen size is read once and decides which sizing helper applies, and with what
        // limits.
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();                
        
        try{   
            // The view starts at the fixed origin with the minimum size. The final size is set
            // after build by one of the two helpers below.
            ViewBuilder asBuilder = new ViewBuilder(arubaSignController).setDecorated(true).setTitle(title).setViewArea(new Region(viewXPos, viewYPos, viewWidthMin, viewHeightMin));
            
            if ("true".equals(ClientProperties.getInstance().get(AppProperties.IS_BETA, "false")))
            {
                asBuilder.setImage(ImageHandler.retrieveByteArrayImage("icon_beta.png"));
            } 
            else
            {
                asBuilder.setImage(ImageHandler.retrieveByteArrayImage("icon.png"));
            }
            
            double screenWidth = screenSize.getWidth();
        
            double screenHeight = screenSize.getHeight();
            
            // build must finish before any sizing or event call, because those calls go through
            // arubaSignView.
            arubaSignView = asBuilder.build();
            
            // A saved value has the form "width;height", as written by exit. When it is absent or
            // empty, the standard size rules apply.
            String appUserResolution = ClientProperties.getInstance().get(AppProperties.APP_USER_RESOLUTION);
            
            if (appUserResolution != null && !appUserResolution.isEmpty())
            {
                setUserPropertiesDimension(appUserResolution, screenWidth, screenHeight);
            }
            else
            {
                setStandardDimension(screenWidth, screenHeight);                    
            }
            
            // The splash is closed on the first show. A failure while closing is only logged, so
            // the view still appears.
            arubaSignView.onShow((Event in) ->
            {
                if (splashScreen != null)
                {
                    try 
                    {
                        splashScreen.close();
                    }
                    catch (Throwable t)
                    {
                        logger.error(t.getMessage(), t);
                    }
                }
            });

            // The view is centered after sizing, so that it is centered at its final size, then
            // shown and brought to the front.
            arubaSignView.centerOnScreen();
          
            arubaSignView.show();
            
            arubaSignView.forceActive();
            
            // Closing the window goes through exit, which saves the size and ends the JVM.
            arubaSignView.onClose(evt -> exit());
        } catch(Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
        
        // The background work runs on a plain new thread, so the UI thread returns to its event
        // loop. It runs even when building the view threw and was logged above.
        new Thread(() -> {
            backgroundInitialization();
        }).start();
    }

    /**
     * Runs only on Windows, and only when the accessibility system property equals "true". It
     * starts the accessibility executable that ships in a subfolder of the base folder. A missing
     * file or a failed launch is only logged. On success the process handle is kept so that exit
     * can stop it.
     */
    private void startAccessibilityTools()
    {
        String accessibility = System.getProperty("ArubaSign.accessibility.enabled");
        boolean bAccessibilityEnabled = accessibility != null && accessibility.equals("true");
        
        if (Platform.isWindows() && bAccessibilityEnabled)
        {
            logger.info("Accessibility pack enabled");

            String ndvaPath = ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + "NVDAPortable" + File.separator + "nvda.exe";
            logger.info("Search for NDVA portable: " + ndvaPath);

            File ndvaFile = new File(ndvaPath);
            if (ndvaFile.exists())
            {
                try 
                {
                    logger.info("Starting NDVA portable: ");
                    // The process is started without waiting for it, so startup goes on in
                    // parallel with it.
                    ndvaProcess = new ProcessBuilder(ndvaPath).start();                   
                } 
                catch (IOException ex) 
                {                            
                    logger.error("Unable to start NDVA: " + ex.getMessage());
                }
            }
            else
            {
                logger.error("Unable to find NDVA!");
            }
        }
    }
        
    /**
     * Decides whether the cert store needs a refresh. If the working store under TSL is missing,
     * the installer copy is prepared and copied in, and an update is flagged. If a stamp file is
     * present and can be parsed, an update is flagged only when the stamp is more than 30 whole
     * days old. A missing or unreadable stamp, or a failed copy, flags an update.
     */
    private void initCertDB()
    {
        ClientProperties properties = ClientProperties.getInstance();
        File cdb = new File(properties.get(AppProperties.WORK_FOLDER, "") + File.separator + "TSL" + File.separator + "cert.cdb");
        File atslLastUpdate = new File(properties.get(AppProperties.WORK_FOLDER, "") + File.separator + "TSL" + File.separator + "atslLastUpd.txt");
        
        // The early return after a successful copy skips the stamp check. A fresh copy is flagged
        // for update no matter how old the stamp is.
        if (!cdb.exists())
        {
            try 
            {                
                // initProvider can throw before copying, for example when opening the installer
                // store for the extra roots fails. The catch then logs the error, and the method
                // moves on to the stamp check with no working store present.
                initProvider(new File(properties.get(AppProperties.BASE_FOLDER, "") + File.separator + "cert.cdb"), cdb);
                CertDBUpdater.setNeedUpdate(true);
                return;
            } 
            catch (Exception ex) 
            {
                logger.error(ex.getMessage(), ex);
            }
        }
        
        // Only the first line of the stamp file is parsed.
        if (atslLastUpdate.exists())
        {
            try (BufferedReader br = new BufferedReader(new FileReader(atslLastUpdate)))
            {                
                String line = br.readLine();
                
                // An empty stamp file gives no line and is unreadable like any other bad stamp.
                Date lastUpdate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss zzz").parse(line == null ? "" : line);
                
                // The age is counted in whole days and truncated. A stamp 31 days and 2 hours old
                // gives 31, which is over 30, so an update is flagged. A stamp 30 days and 23
                // hours old gives 30 and leaves the flag unchanged.
                if (TimeUnit.DAYS.convert(new Date().getTime() - lastUpdate.getTime(), TimeUnit.MILLISECONDS) > 30)
                {
                    CertDBUpdater.setNeedUpdate(true);
                }                
                
                // This return skips the unconditional flag at the end, so a recent and readable
                // stamp leaves the update flag as it was.
                return;
            }
            catch(IOException | ParseException ex)
            {
                logger.error(ex.getMessage(), ex);
            }            
        }
        
        // Reached when the stamp is missing or unparsable, or when the copy step failed.
        CertDBUpdater.setNeedUpdate(true);
    }
    
    /**
     * Runs on the worker thread started by start. The order is: the Office check, loading the
     * validator and starting the card monitor, then remote configuration and LDAP endpoints on
     * separate threads. After that it waits for a flagged cert store update or launches the
     * external root updater, starts update control, starts the ARMP thread and registers a
     * shutdown hook. Last comes the update check, if the download lock can be taken.
     */
    private void backgroundInitialization()
    {
        // Only the Office check and the two loaders below run on threads of their own. The
        // validator load and the card monitor start run inline, in this order.
        checkOfficeUtils();
        
        ValidationFacade.loadValidator();
        
        CardMonitor.start();
        
        new Thread( () -> {
            setupDSD();
        }).start();

        new Thread( () -> {
            LdapEndPointLoader.load();
        }).start();
        
        // The external root updater is launched only when initCertDB did not flag an update.
        // Otherwise this thread calls waitUpdate first, and nothing after it runs until that call
        // returns.
        if (CertDBUpdater.needUpdate())
        {
            CertDBUpdater.waitUpdate();
        }
        else
        {
            startRootUpdater();
        }
        
        // Update control is started here, and the shutdown hook registered below stops it.
        CertDB.startUpdateControl();
                
        String voucher = Constants.ARUBASIGN_VOUCHER;
        
        // The beta flag selects the beta voucher. Any value other than "true" uses the standard
        // voucher.
        if ("true".equals(ClientProperties.getInstance().get(AppProperties.IS_BETA, "false")))
        {
            voucher = Constants.ARUBASIGN_BETA_VOUCHER;
        }
        
        // The ARMP thread receives the base folder, the application constant, the chosen voucher
        // and the shared logger.
        ARMPThread.start(ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, ""), Constants.ARUBASIGN_APP, voucher, logger);
        
        // stopUpdateControl can be interrupted. The hook only logs that case, so JVM shutdown goes
        // on.
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try
            {
                CertDB.stopUpdateControl();
            }
            catch(InterruptedException ex1)
            {
                logger.error(ex1.getMessage(), ex1);
            }
        }));
               
        try 
        {       
            // The installer_downloading lock works only as a probe. When it can be taken, it is
            // released at once and the update flow runs. When lock returns false, performUpdate is
            // skipped for this launch.
            LockableFile lockableFile = new LockableFile(new File(ClientProperties.getInstance().get(AppProperties.WORK_FOLDER) + File.separator + "installer_downloading"));
            
            // Errors from the probe or from performUpdate are logged and end background
            // initialization quietly.
            if (lockableFile.lock())
            {
                lockableFile.release();
                performUpdate();           
            }            
        } 
        catch (HeadlessException | IOException | URISyntaxException ex) 
        {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Only on Windows, a separate thread checks the Word, Excel and PowerPoint integration state.
     * Its callback stores each status enum's ordinal as a USER-priority property and saves, so the
     * results arrive asynchronously. Because ordinals are stored, reordering OtStatus would change
     * the meaning of values already saved.
     */
    private static void checkOfficeUtils()
    {
        if (Platform.isWindows())
        {                        
            OfficeToolExternalThread otThread = new OfficeToolExternalThread();
            // The callback runs on the Office check's thread. A failed save is logged, and the
            // three values stay set in memory.
            otThread.setCallback((OfficeToolWrapper.OtStatus wordStatus, OfficeToolWrapper.OtStatus excelStatus, OfficeToolWrapper.OtStatus powerPointStatus) ->
            {
                ClientProperties.getInstance().set(UserProperties.WORD_STATUS, Integer.toString(wordStatus.ordinal()), ClientProperties.Priority.USER);
                ClientProperties.getInstance().set(UserProperties.EXCEL_STATUS, Integer.toString(excelStatus.ordinal()), ClientProperties.Priority.USER);
                ClientProperties.getInstance().set(UserProperties.POWERPOINT_STATUS, Integer.toString(powerPointStatus.ordinal()), ClientProperties.Priority.USER);         
                
                try
                {
                    ClientProperties.getInstance().save();
                }
                catch(IOException ex)
                {
                    logger.error(ex.getMessage(), ex);
                }
            });
            otThread.setLogger(logger);
            Thread t = new Thread(otThread); 
            t.start();
        }
    }
    
    /**
     * Drives the update check with a restart counter. The updateCount file holds "loop:N". A fresh
     * file starts at 0, and each run writes N+1. Tracing it: the first three launches read 0, 1
     * and 2 and go on. The fourth reads 3, deletes the file and stops, so the fifth starts again
     * at 0. A pending marker ignores the limit. If a stable-version link is returned in beta, only
     * that link is shown. Otherwise the outcome of haveNewVersion selects standard, critical or
     * forced handling.
     */
    private void performUpdate() throws HeadlessException, IOException, URISyntaxException
    {   
        File updateFile = new File(ClientProperties.getInstance().get(AppProperties.WORK_FOLDER, "") + File.separator + "updateCount");
        
        // createNewFile comes before the write, and a failed write is only logged. The read below
        // then finds no loop line, and the count stays 0.
        if (!updateFile.exists())
        {
            logger.info("Create updateCount file");
            updateFile.createNewFile();
            
            try(BufferedWriter bw = new BufferedWriter(new FileWriter(updateFile)))
            {                
                bw.write("loop:0");                
            }
            catch(Exception e)
            {
                logger.error(e.getMessage(), e);
            }
        }        
        
        // A line that is missing or has a non-numeric value leaves the count at the last value
        // parsed, and at 0 if no value was parsed.
        int loop = 0;
        
        try(BufferedReader br = new BufferedReader(new FileReader(updateFile)))
        {
            String line;
            while((line = br.readLine()) != null)
            {
                // The first line containing "loop" is split on ":". The value after the first
                // colon is parsed, and a later matching line overrides it.
                if (line.contains("loop"))
                {
                    String[] splitted = line.split(":");
                    loop = Integer.parseInt(splitted[1]);
                    logger.info("Restart update #" + String.valueOf(loop));
                }
            }
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        
        // The limit is skipped when a downloaded installer is already pending, so that the user is
        // still offered that installer.
        if (loop >= 3 && !applyUpdateExist) 
        {
            logger.info("More than 3 restart, exit updater");
            updateFile.delete();
            return;
        }
        
        // The incremented count is written before the version query, so a run that crashes or is
        // closed mid-update still counts towards the limit.
        try(BufferedWriter bw = new BufferedWriter(new FileWriter(updateFile)))
        {                
            bw.write("loop:" + ++loop);                
        }
        catch(Exception e)
        {
            logger.error(e.getMessage(), e);
        }
        
        String currentVersion = Version.getVersion();
        
        // Everything from the first hyphen on is dropped, and only the part before it is compared
        // by haveNewVersion.
        if (currentVersion.contains("-"))
        {
            String[] splitted = currentVersion.split("-");
            currentVersion = splitted[0];            
        }        
        
        Updater updater = createUpdater();
        // A non-null stable-version link matters only in a beta build. There, the link is shown
        // and the normal update flow is skipped. Non-beta builds ignore it.
        String ralvaNexLink = updater.getStableVersion();
        
        boolean hasStableVersionLink = ralvaNexLink != null;
        
        if (hasStableVersionLink && "true".equals(ClientProperties.getInstance().get(AppProperties.IS_BETA, "false")))
        {
            arubaSignController.showLinkToRalvaNex(ralvaNexLink);
            return;
        }
        
        // Runs when the user accepts an update. It applies the installer on a new thread, deletes
        // the registered marker if one was pending, then the counter file and the markers at both
        // default locations, and exits with code 0. The exit happens even if applying did not
        // succeed.
        Listener<Event> onApply = (Event evt) ->
        {
            new Thread( () -> {
                                
                updater.applyUpdate(arubaSignController);
                
                if(applyUpdateExist)
                {
                    UpdaterUtils.getApplyUpdateFile().delete();
                }
                
                updateFile.delete();
                
                File applyUpdate = new File(ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + ".." + File.separator + "update" + File.separator + "applyUpdate");
            
                if(applyUpdate.exists())
                {
                    applyUpdate.delete();
                }
                
                applyUpdate = new File(System.getProperty("user.home") + File.separator + "update" +File.separator + "applyUpdate");
                
                if(applyUpdate.exists())
                {
                    applyUpdate.delete();
                }
                
                System.exit(0);
            }).start();
        };
        
        // With a pending installer, the user is asked at once to apply it as a standard update,
        // and no version query is made.
        if(applyUpdateExist)
        {
            arubaSignController.requestApplyUpdate(Updater.Update.STANDARD ,onApply);
            return;
        }
        
        // When there is no update, the counter file is deleted, so the next launch starts counting
        // at zero.
        Updater.Update u = updater.haveNewVersion(currentVersion);
        
        if(Updater.Update.NO.equals(u))
        {
            logger.info("No update needed delete updateCount file");
            updateFile.delete();
            return;
        }
        
        // When updating is not allowed, the method returns with the counter left at its
        // incremented value.
        if(!updater.canUpdate()) 
        {
            return;
        }
                
        // Standard and critical updates share update and differ only in the type passed to the
        // controller. Forced updates always ask the user to download with progress shown.
        switch (u)
        {
            case STANDARD:
                update(updater, Updater.Update.STANDARD, onApply);
                break;
            case CRITICAL:
                update(updater, Updater.Update.CRITICAL, onApply);
                break;
            case FORCED:
                // After a forced download succeeds, the marker is looked for under the base
                // folder's parent and then in user.home. If it is in neither, the thread returns
                // without applying. If it is found, the installer is applied, the marker deleted
                // and the JVM exited. A failed download or an exception stops the progress
                // listener.
                Listener<Event> onForcedDownload = (Event evt) ->
                {
                    new Thread( () ->
                    {
                        try
                        {
                            boolean isDownload = updater.downloadUpdate(arubaSignController.getTotalDownloadProgress(), arubaSignController.getCurrentDownloadProgress(), arubaSignController);
                            
                            if(!isDownload)
                            {
                                arubaSignController.stopDownloadListener();
                                return;
                            }
                            
                            // Unlike main, this lookup does not check the custom download folder
                            // property.
                            File applyUpdate = new File(ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + ".." + File.separator + "update" + File.separator + "applyUpdate");
            
                            if(!applyUpdate.exists())
                            {
                                applyUpdate = new File(System.getProperty("user.home") + File.separator + "update" +File.separator + "applyUpdate");
                                if(!applyUpdate.exists())
                                {
                                    return;
                                }
                            }
                            
                            updater.applyUpdate(arubaSignController);

                            applyUpdate.delete();
                            System.exit(0);
                        }
                        catch (HeadlessException | IOException | URISyntaxException ex)
                        {
                            logger.error(ex.getMessage(),ex);
                            arubaSignController.stopDownloadListener();
                        }
                    }).start();
                };

                arubaSignController.requestDownloadUpdate(Updater.Update.FORCED, onForcedDownload);
                break;
            default:
                break;
        }                
    }
    
    /**
     * Chooses how a standard or critical update is downloaded. With automatic download, which
     * defaults to "true", the installer is fetched silently with no progress reporting. If
     * automatic update is then off, the user is asked to apply it, and if it is on, nothing more
     * is done here. Otherwise the user is asked first, and the download runs with progress on a
     * new thread, followed by the same apply question.
     */
    private void update(Updater updater, Updater.Update type, Listener<Event> onApply) throws HeadlessException, IOException, URISyntaxException
    {
        String automaticDownload = ClientProperties.getInstance().get(UserProperties.AUTOMATIC_DOWNLOAD, "true");
        // The property must be exactly "true". Any other value goes to the prompted path.
        if("true".equals(automaticDownload))
        {
            boolean isDownload = updater.downloadUpdate(null, null, null);
            if(!isDownload)
            {
                return;
            }
            
            // A failed silent download returns before this point, so the apply prompt appears only
            // after a successful download.
            String aut = ClientProperties.getInstance().get(UserProperties.AUTOMATIC_UPDATE, "true");
            if(!"true".equals(aut))
            {
                arubaSignController.requestApplyUpdate(type ,onApply);
            }
            return;
        }

        // Runs on the user's confirmation. A failed download or an exception stops the progress
        // listener, so the dialog does not wait for progress that will never come.
        Listener<Event> onDownload = (Event evt) ->
        {
            new Thread( () ->
            {
                try
                {
                    boolean isDownload = updater.downloadUpdate(arubaSignController.getTotalDownloadProgress(), arubaSignController.getCurrentDownloadProgress(), arubaSignController);
                    if(!isDownload)
                    {
                        arubaSignController.stopDownloadListener();
                        return;
                    }
                    
                    String aut = ClientProperties.getInstance().get(UserProperties.AUTOMATIC_UPDATE, "true");
                    if(!"true".equals(aut))
                    {
                        arubaSignController.requestApplyUpdate(type ,onApply);
                    }
                }
                catch (HeadlessException | IOException | URISyntaxException ex)
                {
                    logger.error(ex.getMessage(),ex);
                    arubaSignController.stopDownloadListener();
                }
            }).start();
        };

        // The download runs only after the user responds, through the listener above.
        arubaSignController.requestDownloadUpdate(type, onDownload);
    }
    
    /**
     * Builds an Updater from update.conf in the base folder. If that file cannot be opened, it
     * tries the file named by the customUpdateConfPath system property. If both fail, the two URLs
     * stay empty strings, and a file with a single line leaves the updater URL null. The bitness
     * is "32" only when sun.arch.data.model reports 32, and "64" otherwise, including when the
     * property is absent.
     */
    private static Updater createUpdater()
    {
        String remoteUrlApps = "";
        String remoteUrlUpdater = "";
        String updateConfPath = "";

        logger.info("Read local update urls");
        
        // Legge la variabile base folder
        updateConfPath = ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator + UPDATE_FILE_NAME;
        
        // Any exception here, not only a missing file, moves on to the custom path.
        try (FileInputStream objUpdateConf = new FileInputStream(updateConfPath);
             BufferedReader br = new BufferedReader(new InputStreamReader(objUpdateConf)))
        {
            remoteUrlApps = br.readLine();
            remoteUrlUpdater = br.readLine();
            logger.info("File {} found", updateConfPath);
            logger.info("Remote Url apps .....: {}", remoteUrlApps);
            logger.info("Remote Url updater ..: {}", remoteUrlUpdater);
        }
        catch(Exception ex)
        {
            logger.warn("File {} not found", updateConfPath);
            // When the property is unset, the empty URLs are kept, and the Updater is still built
            // with them.
            String customUpdateConfPath = System.getProperty("customUpdateConfPath");
            
            if(customUpdateConfPath != null)
            {
                logger.info("custom update.conf is " + customUpdateConfPath);
                updateConfPath = customUpdateConfPath;
                try (FileInputStream objUpdateConf = new FileInputStream(updateConfPath);
                     BufferedReader br = new BufferedReader(new InputStreamReader(objUpdateConf)))
                {
                    remoteUrlApps = br.readLine();
                    remoteUrlUpdater = br.readLine();
                    logger.info("File {} found", updateConfPath);
                    logger.info("Remote Url apps .....: {}", remoteUrlApps);
                    logger.info("Remote Url updater ..: {}", remoteUrlUpdater);
                }
                catch(Exception ex2)
                {
                    logger.error("invalid custom update.conf " + ex2.getMessage());
                }
            }
        }
        
        // This value is handed to Updater as its first argument.
        String prevBitVersion = "64";
        
        String archModel = System.getProperty("sun.arch.data.model");
        
        if(archModel != null && archModel.equals("32"))
        {
            prevBitVersion = "32";
        }
        
        UpdateConf.setUpdateCallerName("ArubaSign");
        
        // When this property is "true", the updater log goes to a log folder under a hidden
        // directory in the user's home, with a fixed prefix.
        if("true".equals(System.getProperty("updater.log.enableCustomInit")))
        {
            UpdateConf.setLogDirPath(System.getProperty("user.home") + File.separator + ".ArubaSign" + File.separator + "log");
            UpdateConf.setLogNamePrefix("ArubaSign");
        }

        // The base folder is passed with a trailing separator, along with lockFilePath.
        return new Updater(prevBitVersion, remoteUrlApps, remoteUrlUpdater, ClientProperties.getInstance().get(AppProperties.BASE_FOLDER, "") + File.separator, lockFilePath);
    }
    
    /**
     * Sets up remote configuration. One or two providers are built from the configured server
     * URLs. They are bootstrapped together with a domain list and an observer, and closing is
     * registered for shutdown. A save hook then copies the selected domain's app URLs into the
     * remote signature server properties. Any exception, such as a malformed URI or a non-numeric
     * proxy port, is logged and aborts the whole setup.
     */
    private void setupDSD()
    {
        try
        {
            ClientProperties properties = ClientProperties.getInstance();
           
            // Each URL is optional. An empty one leaves its provider null, and bootstrap receives
            // that null.
            String url1 = properties.get(ServerProperties.DSD_SERVER_1, "");
            String url2 = properties.get(ServerProperties.DSD_SERVER_2, "");
            
            String username = properties.get(ServerProperties.DSD_USER, "asuser");
            
            // The password property holds an encrypted value. When it is absent, a default is
            // encrypted on the spot. Either way the value is decrypted with the configured
            // username and the shared salt before use.
            String password = properties.get(ServerProperties.DSD_PSW,
                    SecretStore.CryptByPassword(Constants.USER_NAME, Constants.CRYPT_SALT, "1R5/YkuU9qqMIPY3nAzCcFuvkW7p8jQYudVdLFOW+OO="));

            // decrypt password
            password = SecretStore.DecryptByPassword(username, Constants.CRYPT_SALT, password);            
            
            RemoteConfigProvider remoteConfProvider1 = null;
            RemoteConfigProvider remoteConfProvider2 = null;
            
            Log.setLogger(logger);
            
            String proxy     = properties.get(NetworkProperties.PROXY_GENERIC_HOST, "");
            String proxyPort = properties.get(NetworkProperties.PROXY_GENERIC_PORT, "");
            String proxyUser = properties.get(NetworkProperties.PROXY_GENERIC_USER, "");
            String proxyPsw  = properties.get(NetworkProperties.PROXY_GENERIC_PSW,  "");
            
            // Host, port and TLS come from the URI. A URL without an explicit port gives -1 from
            // URI.getPort. TLS is enabled only for the https scheme, compared without case.
            if(url1 != null && !url1.isEmpty())
            {
                URI uri1 = new URI(url1);
                
                RemoteConfigProvider.Builder builder = RemoteConfigProvider.create(DSDConstants.REMOTE_CONF_PROVIDER1);
                
                // The proxy is applied only when both host and port are non-empty. A port that is
                // not a number throws here, and setup is abandoned.
                if (!proxy.isEmpty() && !proxyPort.isEmpty())
                {
                    builder
                    .proxyAddress(proxy)
                    .proxyPort(Integer.parseInt(proxyPort))
                    .proxyAuthentication(proxyUser, proxyPsw);
                }
                
                // The same username and decrypted password are used for both providers.
                remoteConfProvider1 = builder.host(uri1.getHost()).port(uri1.getPort()).useSSL(uri1.getScheme() != null && uri1.getScheme().equalsIgnoreCase("https")).username(username).password(password).build();
                                        
            }
                
            // The second provider follows the same rules as the first, under its own provider key.
            if(url2 != null && !url2.isEmpty())
            {
                URI uri2 = new URI(url2);
                
                RemoteConfigProvider.Builder builder = RemoteConfigProvider.create(DSDConstants.REMOTE_CONF_PROVIDER2);
                
                if (!proxy.isEmpty() && !proxyPort.isEmpty())
                {
                    builder
                    .proxyAddress(proxy)
                    .proxyPort(Integer.parseInt(proxyPort))
                    .proxyAuthentication(proxyUser, proxyPsw);
                }
                
                remoteConfProvider2 = builder.host(uri2.getHost()).port(uri2.getPort()).useSSL(uri2.getScheme() != null && uri2.getScheme().equalsIgnoreCase("https")).username(username).password(password).build();
                                        
            }
            
            // The multi-domain list is used only when it contains ";". For example "a;b" gives [a,
            // b], and "a;" gives [a] because split drops trailing empty parts. A single entry such
            // as "a" is ignored. The default domain, "firma" when unset, is then added if it is
            // not already in the list.
            List<String> defaultASDomains = new ArrayList<>(1);
            
            if (!ClientProperties.getInstance().get(ServerProperties.REMOTE_SIGNATURE_MULTIPLE_DOMAIN_LIST, "").isEmpty())
            {
                String domainsList = ClientProperties.getInstance().get(ServerProperties.REMOTE_SIGNATURE_MULTIPLE_DOMAIN_LIST, "");
                
                if (domainsList.contains(";"))
                {
                    String [] splittedDomains = domainsList.split(";");                    
                    for (String s : splittedDomains)
                    {
                        defaultASDomains.add(s);
                    }
                }
            }                
            
            String defaultDomain = ClientProperties.getInstance().get(ServerProperties.REMOTE_SIGNATURE_DOMAIN, "firma");
            
            if(!defaultASDomains.contains(defaultDomain))
            {
                defaultASDomains.add(defaultDomain);
            }
            
            // No extra domain config providers are passed, only the one or two remote ones.
            DSDFactory.bootstrap(DSDConstants.APPLICATION_KEY, remoteConfProvider1, remoteConfProvider2, defaultASDomains, new DSDObserver(), new DomainConfigProvider[0]);
            
            // Closing is tied to JVM shutdown and not to exit, so it also runs when another path
            // calls System.exit.
            Runtime.getRuntime().addShutdownHook(new Thread( () ->
            {
                closeDSD();
            }));

            // On each configuration save, the app URLs are copied only when DSD use is "true" and
            // the provider lists the selected domain. Both server properties are written, even if
            // one of the two values is null or empty, provided at least one is non-empty. Errors
            // are logged, and the rest of the save is unaffected.
            FixedEvent.addSaveConfigurationEvent(() ->
            {
                try
                {
                    String useDsd = ClientProperties.getInstance().get(ServerProperties.USE_DSD, "false");
                    
                    if ("true".equals(useDsd))
                    {
                        String domain = ClientProperties.getInstance().get(ServerProperties.REMOTE_SIGNATURE_DOMAIN, "firma");
                        
                        // The provider is looked up again for each check, so a provider that is
                        // missing or has no domain list skips the copy.
                        if (DSDFactory.getProvider(DSDConstants.APPLICATION_KEY) != null && DSDFactory.getProvider(DSDConstants.APPLICATION_KEY).availableDomains() != null &&  DSDFactory.getProvider(DSDConstants.APPLICATION_KEY).availableDomains().contains(domain))
                        {
                            String appUrl1 = (String) DSDFactory.get(DSDConstants.APPLICATION_KEY, domain, "app1");
                            String appUrl2 = (String) DSDFactory.get(DSDConstants.APPLICATION_KEY, domain, "app2");

                            if((appUrl1 != null && !appUrl1.isEmpty()) || (appUrl2 != null && !appUrl2.isEmpty()))
                            {
                                ClientProperties.getInstance().set(ServerProperties.REMOTE_SIGNATURE_SERVER_1, appUrl1, ClientProperties.Priority.USER);
                                ClientProperties.getInstance().set(ServerProperties.REMOTE_SIGNATURE_SERVER_2, appUrl2, ClientProperties.Priority.USER);
                                
                                ClientProperties.getInstance().save();
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    logger.error(e.getMessage(), e);
                }
            });
        }
        catch (Exception ex)
        {
            logger.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Closes the remote configuration set up under the application key. It is called from the
     * shutdown hook registered in setupDSD.
     */
    private void closeDSD()
    {
        DSDFactory.close(DSDConstants.APPLICATION_KEY);
    }
    
    /**
     * Prepares the installer's cert store, adding extra roots for some profiles, and then copies
     * it to the working path. An exception while adding roots propagates, and the copy is skipped.
     * A failed copy is only logged, so the caller still flags an update. Files.copy without a
     * replace option fails if the target exists, and initCertDB calls this method only when it
     * does not.
     */
    public void initProvider(File installerCDB, File cdb) throws Exception 
    {
        String profile = ClientProperties.getInstance().get(AppProperties.PROFILE, "");

        // Roots are added to the installer copy before it is duplicated, so the working store
        // starts with them.
        loadExtraRoot(profile, installerCDB);
        
        try 
        {
            // A failure here is caught and logged, so it is not reported to initCertDB.
            Files.copy(installerCDB.toPath(), cdb.toPath());
        } catch (IOException ex) 
        {
            logger.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Writes rootUpdater.properties into the work folder and then launches the external
     * RootUpdater program from the base folder, with .exe appended on Windows. The config paths
     * are relative to the config file's folder, which is the work folder itself, so they come out
     * as TSL, TSL/cert.cdb and log/rootUpdater.log. A failed config write is logged, and the
     * launch is still attempted. A missing executable is only logged.
     */
    private void startRootUpdater()
    {
        ClientProperties properties = ClientProperties.getInstance();
       
        File configDir = new File(properties.get(AppProperties.WORK_FOLDER, ""));
        File configFile = new File(configDir + File.separator + "rootUpdater.properties");
        // Taking the parent of the config file gives the work folder back, and that is the base of
        // the relativized paths.
        File configFolder = new File(configFile.getParent());
        
        try 
        {
            // relativize produces paths that stay valid wherever the work folder is, as long as
            // the config file sits in it.
            Path tslFolder = configFolder.toPath().relativize(configDir.toPath().resolve("TSL"));
            Path cdbFile = configFolder.toPath().relativize(configDir.toPath().resolve("TSL").resolve("cert.cdb"));
            Path logAppender = configFolder.toPath().relativize(configDir.toPath().resolve("log").resolve("rootUpdater.log"));
            
            // The file selects ATSL update mode and mirrors the application's current log level
            // and network configuration.
            RootUpdaterConfigFile.createConfigFile()
                                .withHomeFolder(tslFolder.toString())
                                .withCertDBFile(cdbFile.toString())
                                .withCertDBPassword(SecretStore.CryptByPassword(ConfigParameter.USER_NAME,
                                        "asjkacidofvnianvoraenvoaenvosdafnvsdfvnsdlnf\u00f2sdgorngesogvncmakldmasa'<z,lzxllzc854625567&58"
                                        , "1234567890AAbbCCdd" ))
                    .setNetworkConfig(properties.getNetworkConfig())
                    .setUpdateMode(UpdateMode.ATSL)
                    .setLoggerFileAppender(logAppender.toFile())
                    .setLoggerLevel(logger.getLevel())
                    .save(configFile);
        }
        catch (IOException e)
        {
            logger.error(e.getMessage(), e);
        }
        
        // The executable name is the same on every platform apart from the Windows suffix.
        String rootUpdaterFile = "RootUpdater";
        
        if (Platform.isWindows())
        {
            rootUpdaterFile = rootUpdaterFile + ".exe";
        }
                
        File rootUpdaterExe = new File(properties.get(AppProperties.BASE_FOLDER, "") + File.separator + rootUpdaterFile);

        logger.info("RootUpdater path: " + rootUpdaterExe.getAbsolutePath());
        
        // The config path is wrapped in literal quote characters. The other four entries name the
        // model and GUI classes the external program should use.
        List<String> parameters = new ArrayList<>(6);
        parameters.add("-cdbConfig");
        parameters.add("\"" + configFile.getAbsolutePath() + "\"");
        parameters.add("-updaterModel");
        parameters.add("esecurity.crypto.gui.model.RootUpdaterModel");
        parameters.add("-guiApp");
        parameters.add("esecurity.crypto.gui.RootUpdaterApp");
                       
        // The executable is launched only when the file is present. Otherwise no process is
        // started.
        if(rootUpdaterExe.exists())
        {
            try
            {                        
                ApplicationUtils.launch(rootUpdaterExe.getAbsolutePath(), parameters, false);
            }
            catch (IOException ex)
            {
                logger.error(ex.getMessage(), ex);
            }                    
        }
        else
        {
            logger.error(rootUpdaterExe + " not found");
        }
    }

    /**
     * Checks five fixed library paths in order and sets the smart-card library property to the
     * first one that exists. When none exists, an error is logged and the property is left as it
     * was.
     */
    private static void findLibpcsclite() {
        if( new File("/usr/lib/x86_64-linux-gnu/libpcsclite.so.1").exists() ){
            System.setProperty("sun.security.smartcardio.library", "/usr/lib/x86_64-linux-gnu/libpcsclite.so.1");
            logger.debug("Load /usr/lib/x86_64-linux-gnu/libpcsclite.so.1");
        }else if( new File("/usr/lib/libpcsclite.so.1").exists() ){
            System.setProperty("sun.security.smartcardio.library", "/usr/lib/libpcsclite.so.1");
            logger.debug("Load /usr/lib/libpcsclite.so.1");
        }else if( new File("/lib/libpcsclite.so.1").exists() ){
            System.setProperty("sun.security.smartcardio.library", "/lib/libpcsclite.so.1");
            logger.debug("Load /lib/libpcsclite.so.1");
        }else if( new File("/lib/x86_64-linux-gnu/libpcsclite.so.1").exists() ){
            System.setProperty("sun.security.smartcardio.library", "/lib/x86_64-linux-gnu/libpcsclite.so.1");
            logger.debug("Load /lib/x86_64-linux-gnu/libpcsclite.so.1");
        }else if( new File("/lib/i386-linux-gnu/libpcsclite.so.1").exists() ){
	    // The last candidate is stored through the Properties map directly, which sets the same
	    // system property as the branches above.
	    System.getProperties().put("sun.security.smartcardio.library", "/lib/i386-linux-gnu/libpcsclite.so.1");
            logger.debug("Load /lib/i386-linux-gnu/libpcsclite.so.1");
        }else{
            logger.error("libpcsclite.so.1 not found");
        }	
    }
    
    /**
     * Runs only when the profile contains one of the two markers tested below. It opens the
     * installer's cert store and imports two embedded PEM root certificates. Each import is
     * guarded by its own catch, so a failure on the first still lets the second be tried. A
     * failure to open the store is thrown to initProvider and stops the copy there.
     */
    private void loadExtraRoot(String profile, File installerCDB) throws CertDBException 
    {
        // contains is case-sensitive, so a marker in different case loads no extra roots.
        if (profile.contains("icbpi") || profile.contains("nexi")) 
        {
            // The store opened here is the installer copy, not the working store, and initProvider
            // duplicates it afterwards.
            CertDB epc = CertDB.getInstance(installerCDB.getAbsolutePath(), "1234567890AAbbCCdd", false, false);
            
            logger.info("loading icbpi extra roots");

            String epcRoot = "-----BEGIN CERTIFICATE-----\n"
                    + "MIIF8jCCBNqgAwIBAgIIOurmzmnHWtQwDQYJKoZIhvcNAQEFBQAwgYQxCzAJBgNV\n"
                    + "BAYTAklUMSEwHwYDVQQKDBhJQ0JQSSBTLnAuQS4vMTMyMTI4ODAxNTAxJzAlBgNV\n"
                    + "BAsMHkNlcnRpZmljYXRpb24gU2VydmljZSBQcm92aWRlcjEpMCcGA1UEAwwgQ2Vy\n"
                    + "dGlmaWNhdGlvbiBBdXRob3JpdHkgSUNCUEkgTlEwHhcNMTMwNTE2MTIzNzQ5WhcN\n"
                    + "MzgwNTE2MTIzNzQ5WjCBhDELMAkGA1UEBhMCSVQxITAfBgNVBAoMGElDQlBJIFMu\n"
                    + "cC5BLi8xMzIxMjg4MDE1MDEnMCUGA1UECwweQ2VydGlmaWNhdGlvbiBTZXJ2aWNl\n"
                    + "IFByb3ZpZGVyMSkwJwYDVQQDDCBDZXJ0aWZpY2F0aW9uIEF1dGhvcml0eSBJQ0JQ\n"
                    + "SSBOUTCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBALeNc9DfdlqXAnq2\n"
                    + "k38b5acb3PIWSJVo0a4YBsCnwTx0vxTXDcE3oT0uVzTzcU5Ttci/29pD8LXW55rs\n"
                    + "S5B18m6W0ZjHE+eRlo9N3dEQq/VxbjEgAuwZHWqRSi0F5VlV98TYpcGGhqOoD9oy\n"
                    + "Sr1YWvxYFtOYZBmygJgHd9r0lOgzmN3c3S3k5gW7eZhKm56pEMUxIejcwnCH/8QA\n"
                    + "3G/zZ5FEReuVZIWnk+7aq7SDE83ORks3gxFvU51tPoHjoYNVwC7+J5BjUcnjGnff\n"
                    + "qevynfJ+DsrXAJ2u3yt9LZqUwNyDCfyQSK1Eun+d3Cr0w1PzaDZXVCOrWjoETrxs\n"
                    + "CPFIEIsCAwEAAaOCAmQwggJgMB0GA1UdDgQWBBS1RBJOTnrmNXaAqc10L0eSlkAt\n"
                    + "WzAPBgNVHRMBAf8EBTADAQH/MB8GA1UdIwQYMBaAFLVEEk5OeuY1doCpzXQvR5KW\n"
                    + "QC1bMIIBAQYDVR0gBIH5MIH2MIHzBgorBgEEAYK+XAIBMIHkMIGnBggrBgEFBQcC\n"
                    + "AjCBmgyBl0wndXNvIGRlaSBjZXJ0aWZpY2F0aSBlbWVzc2kgZGEgSUNCUEkgUy5w\n"
                    + "LkEuIChSRUEgbi4zMTg4NDcsIFRyaWIuIE1pbGFubykgZScgc29nZ2V0dG8gYWxs\n"
                    + "ZSBjb25kaXppb25pIHByZWNpc2F0ZSBuZWwgZG9jdW1lbnRvIGRlc2NyaXR0aXZv\n"
                    + "IGRlbGxhIHBvbGljeS4wOAYIKwYBBQUHAgEWLGh0dHBzOi8vY2EuaWNicGkuaXQv\n"
                    + "UmVwb3NpdG9yeS9Qb2xpY3kvTlEvQ1BTMIH3BgNVHR8Ege8wgewwgbqggbeggbSG\n"
                    + "gbFsZGFwOi8vbGRhcC5pY2JwaS5pdC9jbiUzZENlcnRpZmljYXRpb24lMjBBdXRo\n"
                    + "b3JpdHklMjBJQ0JQSSUyME5RLG91JTNkQ2VydGlmaWNhdGlvbiUyMFNlcnZpY2Ul\n"
                    + "MjBQcm92aWRlcixvJTNkSUNCUEklMjBTLnAuQS4lMmYxMzIxMjg4MDE1MCxjJTNk\n"
                    + "SVQ/Y2VydGlmaWNhdGVSZXZvY2F0aW9uTGlzdDtiaW5hcnkwLaAroCmGJ2h0dHA6\n"
                    + "Ly9jYS5pY2JwaS5pdC9SZXBvc2l0b3J5L05RL2dldENSTDAOBgNVHQ8BAf8EBAMC\n"
                    + "AQYwDQYJKoZIhvcNAQEFBQADggEBAG/FtDLx+2jwmy6E4ipJbyccrQAhgE7dQEGs\n"
                    + "Kc9cBKC8GlnIMoewEvcKsi8VK52jearyDdFN2LSiTqaowB33XYarSw8ujJXcf/0/\n"
                    + "XOZXXUnOzH9u4WPEmfQ5jjE2H8RZikOvCrMHFtC1LQv5mhxLSsB4964dCiPc5ajG\n"
                    + "shJ1LQ/GkTkOeUKTGDAu93PNX69B1WUO9WQMpG1FXaKR+81XbLIxEpGJf64bFaxw\n"
                    + "PHklSkEZw8n76eadZAFb918TsNrfws8KI0v7FIy72mWXEbK47ZptvUkqZPb4d4jY\n"
                    + "jeZ3V4W6Yr0VgK4mbSufTZpFuLaUDlsGptzJj51arIX5THztFug=\n"
                    + "-----END CERTIFICATE-----";
            
            byte[] b_root = epcRoot.getBytes();
            
            // canImport's result is handed straight to add. Either CertDB or Capi errors are
            // logged by message only, without a stack trace.
            try 
            {
                epc.add(epc.canImport(b_root));
            } 
            catch (CertDBException ex)
            {
                logger.error(ex.getMessage());
            } 
            catch (CapiException ex) 
            {
                logger.error(ex.getMessage());
            }
            
            // The second root goes into the same store as the first, under the same error
            // handling.
            String nexiRoot = "-----BEGIN CERTIFICATE-----\n"
                    + "MIIHzzCCBbegAwIBAgIIS/AOT1gHUzYwDQYJKoZIhvcNAQELBQAwgaIxCzAJBgNV\n"
                    + "BAYTAklUMQ8wDQYDVQQHDAZNaWxhbm8xFDASBgNVBAoMC05FWEkgUy5wLkEuMRow\n"
                    + "GAYDVQRhDBFWQVRJVC0xMzIxMjg4MDE1MDEfMB0GA1UECwwWVHJ1c3QgU2Vydmlj\n"
                    + "ZSBQcm92aWRlcjEvMC0GA1UEAwwmTkVYSSBFVSBBdXRoZW50aWNhdGlvbiBDZXJ0\n"
                    + "aWZpY2F0ZXMgQ0EwHhcNMTcxMTA2MTM1NTU0WhcNMzcxMTAxMTM1NTU0WjCBojEL\n"
                    + "MAkGA1UEBhMCSVQxDzANBgNVBAcMBk1pbGFubzEUMBIGA1UECgwLTkVYSSBTLnAu\n"
                    + "QS4xGjAYBgNVBGEMEVZBVElULTEzMjEyODgwMTUwMR8wHQYDVQQLDBZUcnVzdCBT\n"
                    + "ZXJ2aWNlIFByb3ZpZGVyMS8wLQYDVQQDDCZORVhJIEVVIEF1dGhlbnRpY2F0aW9u\n"
                    + "IENlcnRpZmljYXRlcyBDQTCCAiIwDQYJKoZIhvcNAQEBBQADggIPADCCAgoCggIB\n"
                    + "AOHsfvs+dzEfnbgdsPHFAD6QjSwPyx28pJHmsB+em4iZv8rmSakXkAEW7MgHf6+V\n"
                    + "5BBUcRxpV74x5lzq44m+TPDutcLp4WoCPRceBT0Tx/Q93JdPNcVRfkfQ0C/wKEzc\n"
                    + "mRWuCUiHi7q6+NnwtSJEjJl13lR+YBpwcBECM7uRMjN2BhtRk9obvFKB2fHPadsW\n"
                    + "/88g8DjgBZZw23RLFYFOJqD0CzrllLP8WkyOTR6kyQYsUt3IJQgQV9FvKPoxN0lD\n"
                    + "gh5OOljP9PR4eIqr10RG5x4GNIczWOiMGZxGVOsZx9T2ZrKkF19dDHCwlwvk+C/F\n"
                    + "HEbddUjNsP08hu659nURe4QaCaiX4nEhmdRln5SafwGJcprXF1C5znm/HNqxwQrT\n"
                    + "8JtkIHq3lTBGzDHe/tHAsYy70SKOuMb4/BClAogxfvRySZPWf2X9/W5ZXtIHIN8f\n"
                    + "E4sm0CRcIOp16EXhMBQ0oBqKC8SY4617BYIXr18PgySxEPZo+ChaNzk0LkwRXDtO\n"
                    + "/VoHWtenHLLJCFKflvfY5NX7EZQQB+5g/urJGMixbtldaVV0YF8OkjuT33Kem55J\n"
                    + "Jw2CifB+40dEhEJUrXKzXFXosRO2wEGuKPPoflGdy9nGkiY7/gVj2kHaX0dBZEKn\n"
                    + "wOmRrEoJ4Uat1M6cx9AeL0pB10Ao44524eeYqFo2SuShAgMBAAGjggIFMIICATAd\n"
                    + "BgNVHQ4EFgQUKfwNn09mmgqXuut/ERuCOr+6N5swDwYDVR0TAQH/BAUwAwEB/zAf\n"
                    + "BgNVHSMEGDAWgBQp/A2fT2aaCpe6638RG4I6v7o3mzCCAZwGA1UdIASCAZMwggGP\n"
                    + "MIIBiwYKKwYBBAGCvlwCATCCAXswggE+BggrBgEFBQcCAjCCATAeggEsAEwAJwB1\n"
                    + "AHMAbwAgAGQAZQBpACAAYwBlAHIAdABpAGYAaQBjAGEAdABpACAAZQBtAGUAcwBz\n"
                    + "AGkAIABkAGEAIABOAGUAeABpACAAUwBwAEEAIAAoAFIALgBFAC4AQQAuACAAbgAu\n"
                    + "ADMAMQA4ADgANAA3ACwAIABUAHIAaQBiAC4AIABNAGkAbABhAG4AbwApACAAZQAn\n"
                    + "ACAAcwBvAGcAZwBlAHQAdABvACAAYQBsAGwAZQAgAGMAbwBuAGQAaQB6AGkAbwBu\n"
                    + "AGkAIABwAHIAZQBjAGkAcwBhAHQAZQAgAG4AZQBsACAAZABvAGMAdQBtAGUAbgB0\n"
                    + "AG8AIABkAGUAcwBjAHIAaQB0AHQAaQB2AG8AIABkAGUAbABsAGEAIABwAG8AbABp\n"
                    + "AGMAeQAuMDcGCCsGAQUFBwIBFitodHRwczovL2NhLm5leGkuaXQvUmVwb3NpdG9y\n"
                    + "eS9Qb2xpY3kvTlEvQ1BTMA4GA1UdDwEB/wQEAwIBBjANBgkqhkiG9w0BAQsFAAOC\n"
                    + "AgEAxYEWxQI5UtIkV8VG/dmdjvSwuUozOQnSrRSGmWG2KivNvHwsXgI6SRHOdp//\n"
                    + "IEr+MbKMmM7tOKcl+fmQI5O7rMcCvAwFC4qlXmJztf+eYfVBDHPUUQfm55gcJHGp\n"
                    + "gCgypaQVeS1IiWqT/YituShKnHYAfHsCteqvttyFXcaDkfBLWoMJUkotb3CByrnD\n"
                    + "IV8CqEGWiQxfFwc4uc34FGkvqr+kUqlWMkrwnEthlQsWU2JmlMwzyZuhse4eq4o9\n"
                    + "ieNAojK8xO5MW9qUiuUaJH1KkrK1N2aaZE4MlbRjyjIUEuOjCuuAEyVhJrnGVxHB\n"
                    + "0H9TLiryE3RzZ7yV0QmiVH970+A1w1kCJFmtkVT6mdr3SOgRCNzhgg0pSrEZyUVv\n"
                    + "I94U76086XDUZu9hP+eZdLSfj7XJhrNzVH1hKM4FvBS3yE3nv976mFJSKvflPhyN\n"
                    + "3R3tu09wiVYrpPl/aWmB9/ZHrVrP+wGUMKjPpCQSgbOaB6ie6uhdLK0ZdH5w9h2D\n"
                    + "39QUeAF/ipTZtInoKW21uxxpo0fQkdXZcdDe1T+0En/X/YkzkbDePVCddd55gGT5\n"
                    + "MZ7SrITbedVlxNHsvzQC+6pPnTgjRScT3yn/ywNuAbousJ10eZaDtXgYIMB0a7ci\n"
                    + "oGpgGjtxxn/sgvHi+tuZNJImCey8ANHOCJo6k724v2c24b8=\n"
                    + "-----END CERTIFICATE-----";
            
            // getBytes uses the platform charset. PEM text is ASCII, so the bytes are the same
            // under common charsets.
            b_root = nexiRoot.getBytes();
            
            try 
            {
                epc.add(epc.canImport(b_root));
            } 
            catch (CertDBException ex)
            {
                logger.error(ex.getMessage());
            } 
            catch (CapiException ex) 
            {
                logger.error(ex.getMessage());                
            }
        }
    }

    /**
     * Draws the localized version label on the launcher's splash image, if one is showing, and
     * keeps the handle so that the view can close the splash when it first appears.
     */
    private static void drawVersionOnSplashScreen()
    {
        // getSplashScreen returns null when the JVM was started without a splash image. The null
        // check below covers that case.
        splashScreen = SplashScreen.getSplashScreen();
        // The label is drawn only while the splash is visible. Otherwise the stored handle is left
        // as it is.
        if((splashScreen != null) && (splashScreen.isVisible() == true )){
            Font splashFont = new Font( "Arial", Font.ITALIC, 21 );
            Graphics2D splashGraphics = splashScreen.createGraphics();
            
            Map<RenderingHints.Key, Object> hints = new HashMap<>();
            hints.put( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
            splashGraphics.addRenderingHints(hints);
            
            splashGraphics.setFont(splashFont);
            splashGraphics.setPaint(Color.BLACK);
            // The text is placed at x 105, baseline y 580, in splash image coordinates. Moving it
            // requires matching the splash artwork.
            splashGraphics.drawString(i18n.get("splashScreen_version") + " " + Version.getVersion(),  105, 580);
            // Drawing on the splash graphics is not visible until update pushes the overlay to the
            // screen.
            splashScreen.update();
        }
    }
    
    /**
     * Runs at most once per instance. It saves the current shell size as "width;height" with FILE
     * priority, stops the accessibility process if it is alive, and calls System.exit from a new
     * thread. The caller, often the UI close handler, therefore returns while shutdown hooks such
     * as update control and remote configuration close.
     */
    private void exit()
    {
        // The check outside the lock lets repeated calls return without waiting on the monitor.
        // The check inside the lock makes sure only one caller runs the body.
        if( isClosing == false ){
            synchronized(CLOSING)
            {
                if( isClosing == false ){
                    isClosing = true;
                    logger.info("ArubaSignApp.exit");
                    
                    if (arubaSignView != null)
                    {
                        // setUserPropertiesDimension reads this value on the next start. A failed
                        // save is logged by message only.
                        ClientProperties.getInstance().set(AppProperties.APP_USER_RESOLUTION, arubaSignView.getShellWidth() + ";" + arubaSignView.getShellHeight(), ClientProperties.Priority.FILE);

                        try
                        {
                            ClientProperties.getInstance().save();
                        }
                        catch(IOException ex) 
                        {
                            logger.error(ex.getMessage());
                        }
                    }
                    
                    // Only a process that is still running is destroyed. One the user already
                    // closed is left alone.
                    if (ndvaProcess != null && ndvaProcess.isAlive())
                    {
                        ndvaProcess.destroy();
                    }

                    // The log line is written before the JVM exits, so the log shows that the exit
                    // thread was reached.
                    new Thread( ()->{
                        logger.info("ArubaSignApp.exit.thread.exit");
                        System.exit(0);
                    }).start();
                }
            }
        }
    }
    
    /**
     * Applies the 1005 by 690 default only when the screen is at least 1600 by 800. Otherwise the
     * view keeps the 820 by 466 region from the builder. For example, a 1366 by 768 screen keeps
     * 820 by 466.
     */
    private void setStandardDimension(double screenWidth, double screenHeight)
    {        
        // Both bounds are inclusive. A screen of exactly 1600 by 800 gets the larger size.
        if ((screenWidth >= 1600.0) && (screenHeight >= 800.0))
        {                    
            arubaSignView.setDimension(viewWidth, viewHeight);
        }                
    }
    
    /**
     * Applies the saved size only when it is strictly smaller than the screen in both dimensions,
     * and otherwise falls back to the standard rules. For example, "1200;800" on a 1920 by 1080
     * screen is used as saved. "1920;1080" on the same screen is not strictly smaller, so the view
     * gets 1005 by 690.
     */
    private void setUserPropertiesDimension (String appUserResolution, double screenWidth, double screenHeight)
    {
        // The value is expected to hold two integers separated by ";", as written by exit.
        String [] appUserResolutionArray = appUserResolution.split(";");

        int appUserWidth = Integer.parseInt(appUserResolutionArray[0]);
        int appUserHeight = Integer.parseInt(appUserResolutionArray[1]);

        // Comparing against the full screen size keeps a window saved on a larger monitor from
        // opening oversized on a smaller one.
        if (appUserWidth < screenWidth && appUserHeight < screenHeight)
        {
            arubaSignView.setDimension(appUserWidth, appUserHeight);
        }
        else
        {
            setStandardDimension(screenWidth, screenHeight);
        }
    }
}
