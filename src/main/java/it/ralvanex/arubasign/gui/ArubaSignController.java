/*
 * Builds the main window: a header with dropdown menus and an update banner, and a tab section
 * that hosts the sign, verify, timestamp, encrypt and decrypt form controllers. Drag-and-drop
 * events go to the controller of whichever tab is visible. As the AlertViewer it also shows update
 * alerts, a download progress bar fed by shared observables, and an intro tour. stepContainer is
 * the shared modal overlay that lock and unlock show and hide. A one-permit semaphore orders
 * startup so that the root certificate update, the tour and the loading of command-line files
 * never run at the same time.
 */
package it.ralvanex.arubasign.gui;

import com.sun.jna.Platform;

import esecurity.crypto.gui.cmdline.CmdLine;
import esecurity.crypto.gui.decrypt.DecryptFormController;
import esecurity.crypto.gui.decrypt.model.FilesToDecryptHandler;
import esecurity.crypto.gui.encrypt.EncryptFormController;
import esecurity.crypto.gui.encrypt.model.FilesToEncryptHandler;
import esecurity.crypto.gui.form.settings.SettingsController;
import esecurity.crypto.gui.infopanel.InfoPanelController;
import esecurity.crypto.gui.model.DocumentsToValidate;
import esecurity.crypto.gui.model.FileToEncrypt;
import esecurity.crypto.gui.model.FileToSign;
import esecurity.crypto.gui.properties.AppProperties;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.UserProperties;
import esecurity.crypto.gui.service.i18n.I18N;
import esecurity.crypto.gui.signature.SignatureFormController;
import esecurity.crypto.gui.signature.models.FilesToSignHandler;
import esecurity.crypto.gui.timestamp.TimestampFormController;
import esecurity.crypto.gui.timestamp.models.FilesToMarkHandler;
import esecurity.crypto.gui.updater.AlertViewer;
import esecurity.crypto.gui.updater.ProgressIndicator;
import esecurity.crypto.gui.updater.Updater;
import esecurity.crypto.gui.utils.GUIUtils;
import esecurity.crypto.gui.utils.files.FileSystemUtils;
import esecurity.crypto.gui.utils.guielements.CGAlert;
import esecurity.crypto.gui.utils.guielements.CGMenuBar;
import esecurity.crypto.gui.utils.rootupdater.CertDBUpdater;
import esecurity.crypto.gui.utils.swt.ImageHandler;
import esecurity.crypto.gui.validation.ValidationFormController;
import esecurity.desktop.BaseController;
import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.annotation.JSFunction;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DOMElement;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Image;
import esecurity.desktop.dom.Paragraph;
import esecurity.desktop.dom.TimedMessage;
import esecurity.desktop.observable.ObservableListener;
import esecurity.desktop.observable.ObservableObject;
import esecurity.desktop.swt.OsCheck;
import esecurity.desktop.task.Task;
import esecurity.validator.ValidatorConfig;

import it.actalis.ellips.capi.core.CapiException;
import it.ralvanex.arubasign.ArubaSignApp;
import it.ralvanex.arubasign.addsignature.SignatureAdditionAS;
import it.ralvanex.arubasign.tabview.Tab;
import it.ralvanex.arubasign.tabview.TabSection;
import it.ralvanex.arubasign.utils.Constants;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ArubaSignController extends BaseController implements AlertViewer {

    /**
     * SLF4J logger shared by every instance; most failures in this class are logged here and not
     * rethrown.
     */
    private static final Logger logger = LoggerFactory.getLogger(ArubaSignController.class);
    /**
     * Localized strings for every label, alert and tour text built below.
     */
    private static final I18N i18n = I18N.getInstance(Constants.I18N_ARUBASIGN_RESOURCE);
    /**
     * Holds one permit, so at most one of the root update, the startup tour and command-line file
     * loading holds the GUI at a time. Callers block in tryLock until the holder calls tryRelease.
     */
    private final Semaphore guiLockSemaphore = new Semaphore(1);

    private DivContainer page; 
    private DivContainer pageContent;
    private DivContainer tabsDiv;

    private DivContainer logoDiv;
    private DivContainer buttonsDiv;
    private Button cifraButton;
    private Button decifraButton;
    private Button marcaButton;
    private Button showOnboardingBtn;
    private Button onLineGuide;
    private Button infoButton;

    private DivContainer updaterMessageContainer;
    private DivContainer updaterProgressContainer;
    private Paragraph updateMessage;
    
    private DivContainer invisibleDiv;
    private DivContainer invisibleDiv2;
    private Image ralvanexLogo;

    private TabSection tabSection;
    private DivContainer stepContainer;
    private DivContainer starOnboardingDummy;
    private DivContainer starOnboardingBody;

    /**
     * Static counter shared by all instances. showMessage post-increments it to give each alert a
     * distinct id (arubaSign_alertViewer_alert_0, _1, …), and initializeOnboarding reads its
     * current value for the intro card id.
     */
    private static int alertId = 0;
    /**
     * Set by the settings panel's save callback and read when that panel closes, to decide whether
     * to show the "saved" toast. openSettings resets it on every open.
     */
    boolean isSaved = false;
    /**
     * Toggled by the admin-warning checkbox. When the alert closes it is written back inverted as
     * the SHOW_ADMIN_START_WARNING property.
     */
    boolean dontShowAgain = false;

    private TimedMessage message;

    private DivContainer downloadProgressContainer;
    private DivContainer progressBar;
    private Paragraph downloadPercentage;

    private DropdownEntry functionalityEntry;
    private DropdownEntry supportEntry;
    
    /**
     * Dropdown entries that TabSection and Tab.setActive receive, so that switching tabs can close
     * these menus.
     */
    private final List<DropdownEntry> dropdownToHide = new ArrayList<>();

    private DivContainer contactUs;
    
    /**
     * Command line given at startup. It is kept so that addFilesToManage can run after the root
     * update or after the tour ends.
     */
    private final CmdLine cmdLine;
    /**
     * Page-side script calls registered with the timestamp tab whenever it is added. The sign tab
     * gets its own list below.
     */
    private List<String> marcaJSCallbacks;
    private List<String> firmaJSCallbacks;

    /**
     * Download progress shared by the progress indicators and DownloadListener. The maxima start
     * at 1.0 and the values at 0.0.
     */
    private final ObservableObject<Double> currentDownloadMax = new ObservableObject<>(1.0d);
    private final ObservableObject<Double> totalDownloadMax = new ObservableObject<>(1.0d);
    private final ObservableObject<Double> currentDownloadValue = new ObservableObject<>(0.0d);
    private final ObservableObject<Double> totalDownloadValue = new ObservableObject<>(0.0d);
    /**
     * One listener instance for the whole controller. Every progress view built later registers
     * this same object and restarts its polling thread.
     */
    private final DownloadListener updateListener = new DownloadListener();

    /**
     * Loads the main page template from the classpath with the given scripts. Building the UI
     * waits until documentOnLoad.
     */
    public ArubaSignController(List<String> javascript, CmdLine cmdLine) {
        super("/it/ralvanex/arubasign/gui/form/mainPage.html", javascript, null);
        this.cmdLine = cmdLine;
    }

    /**
     * Runs once the page has loaded. It builds the header and menus, then the tab section, adds
     * the sign and verify tabs, and adds each optional tab whose property allows it. It then wires
     * drag-and-drop, shows the optional admin warning and the drag-error toast, and finally either
     * runs the root update first or goes straight to the tour and command-line files.
     */
    @Override
    protected void documentOnLoad() {
        // Most of the layout is created between startBuffering and stopBuffering. The settings
        // click handler and the tabs are attached after the block ends.
        view.startBuffering();
        page = new DivContainer("arubaSign_mainPage", getBodyId(false), view);
        page.addClass("arubaSign_mainPage");
        
        pageContent = new DivContainer("arubaSign_pageContent", page, view);
        pageContent.addClass("arubaSign_pageContent");
        
        stepContainer = new DivContainer("as_stepContainer", pageContent, view);
        stepContainer.addClass("main_stepContainer");
        stepContainer.setVisible(false);
        
        logoDiv = new DivContainer("arubasign_logoDiv", pageContent, view);
        logoDiv.addClass("arubasign_logoDiv");

        buttonsDiv = new DivContainer("buttonsDiv", logoDiv, view);
        buttonsDiv.addClass("as_buttonsDiv");
        
        invisibleDiv = new DivContainer("arubasign_invisibleDiv", logoDiv, view);
        invisibleDiv2 = new DivContainer("arubasign_invisibleDiv2", logoDiv, view);
        
        ralvanexLogo = new Image("arubasign_ralvanexLogo", logoDiv, view);
        ralvanexLogo.setSource(ImageHandler.retrieveBase64Image("ralvanex_logo.svg"));
        ralvanexLogo.addClass("arubasign_ralvanexLogo");
        
        // Button labels are passed as suppliers, so the text is read from i18n when the button
        // renders rather than fixed here.
        cifraButton = new Button("cifraButton", buttonsDiv, view, () -> i18n.get("menu_bar_encrypt"));
        cifraButton.addClass("cg-menuBarMenuEntry");
        
        decifraButton = new Button("decifraButton", buttonsDiv, view, () -> i18n.get("menu_bar_decrypt"));
        decifraButton.addClass("cg-menuBarMenuEntry");
        
        marcaButton = new Button("marcaButton", buttonsDiv, view, () -> i18n.get("menu_bar_mark"));
        marcaButton.addClass("cg-menuBarMenuEntry");
        
        // Script calls run for the timestamp tab (loadResizable, then resize). The same list is
        // reused wherever that tab is created.
        marcaJSCallbacks = new ArrayList<>();
            marcaJSCallbacks.add("timestamp_loadResizable();");
            marcaJSCallbacks.add("timestamp_resize();");
            // LinkedHashMap keeps insertion order, so the dropdown lists encrypt, decrypt and
            // timestamp in that order.
            Map<Button, Runnable> funcionalityList = new LinkedHashMap<>();
            // Toggle for the encrypt tab. If the tab was never created, it is created and added.
            // If it is visible, it is hidden; when it was the active tab, the first tab in the
            // section is activated first. If it is hidden, it is shown again. tabSection is only
            // assigned further down, but this lambda reads it only on click, after construction
            // has finished.
            funcionalityList.put(cifraButton, () -> {
                Tab cifraTab = tabSection.getTabByName("Cifra");
                if (cifraTab == null) {
                    cifraTab = new Tab("Cifra", new EncryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                    tabSection.addTab(cifraTab, i18n.get("menu_bar_encrypt").toUpperCase(), null);
                } else if (tabSection.getTabByName("Cifra").isVisible()) {
                    if (cifraTab.isActive()) {
                        tabSection.getTabSectionList().get(0).setActive(true, dropdownToHide);
                    }
                    cifraTab.setVisible(false);
                    // Hiding the tab also empties its shared file queue, so files dropped earlier
                    // don't reappear when it is shown again.
                    FilesToEncryptHandler.getInstance().clear();
                } else {
                    cifraTab.setVisible(true);
                    FilesToEncryptHandler.getInstance().clear();
                }
            });
            funcionalityList.put(decifraButton, () -> {
                Tab decifraTab = tabSection.getTabByName("Decifra");
                if (decifraTab == null) {
                    decifraTab = new Tab("Decifra", new DecryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                    tabSection.addTab(decifraTab, i18n.get("menu_bar_decrypt").toUpperCase(), null);
                } else if (tabSection.getTabByName("Decifra").isVisible()) {
                    if (decifraTab.isActive()) {
                        tabSection.getTabSectionList().get(0).setActive(true, dropdownToHide);
                    }
                    decifraTab.setVisible(false);
                    FilesToDecryptHandler.getInstance().clear();
                } else {
                    decifraTab.setVisible(true);
                    FilesToDecryptHandler.getInstance().clear();
                }
            });
            // Same toggle for the timestamp tab. Re-showing it keeps its FilesToMarkHandler queue,
            // while hiding it clears the queue.
            funcionalityList.put(marcaButton, () -> {
                Tab marcaTab = tabSection.getTabByName("Marca_temporale");
                if (marcaTab == null) {
                    marcaTab = new Tab("Marca_temporale", new TimestampFormController(this, pageContent.getId(), new ArrayList<>(0)));
                    tabSection.addTab(marcaTab, i18n.get("menu_bar_mark").toUpperCase(), marcaJSCallbacks);
                } else if (tabSection.getTabByName("Marca_temporale").isVisible()) {
                    if (marcaTab.isActive()) {
                        tabSection.getTabSectionList().get(0).setActive(true, dropdownToHide);
                    }
                    marcaTab.setVisible(false);
                    FilesToMarkHandler.getInstance().clear();
                } else {
                    marcaTab.setVisible(true);
                }
            });
            // A single DropdownList holds the functionality menu, settings and support entries.
            // The success.svg icon marks which optional tabs are currently present.
            DropdownList functionalityDropdownList = new DropdownList(buttonsDiv);
            functionalityEntry = new DropdownEntry(functionalityDropdownList, i18n.get("menu_bar_functionality"), funcionalityList, getBodyId(false), view, "success.svg");
            functionalityDropdownList.addEntry(functionalityEntry, 126);
            
            DropdownEntry settingsButton = new DropdownEntry(i18n.get("menu_bar_settings"), functionalityDropdownList, view);
            functionalityDropdownList.addEntry(settingsButton, 126);
            
            // Support entries: replay the tour, open the online guide, and show the info panel.
            showOnboardingBtn = new Button("showOnboardingBtn", buttonsDiv, view, () -> i18n.get("menu_bar_showOnboarding"));
            showOnboardingBtn.addClass("cg-menuBarMenuEntry");
            
            onLineGuide = new Button("onLineGuideButton", buttonsDiv, view, () -> i18n.get("menu_bar_onLineGuide"));
            onLineGuide.addClass("cg-menuBarMenuEntry");
            
            infoButton = new Button("infoButton", buttonsDiv, view, () -> i18n.get("menu_bar_info"));
            infoButton.addClass("cg-menuBarMenuEntry");
        
            Map<Button, Runnable> supportList = new LinkedHashMap<>();
            // Before a manual replay, removeOnIntroJsComplete() is run in the page. The startup
            // path in setupOnboard does not run it.
            supportList.put(showOnboardingBtn, () -> {
                view.execute("removeOnIntroJsComplete();");
                showOnBoarding();
            });
            supportList.put(onLineGuide, () -> {
                if (!GUIUtils.openUrl(Constants.ARUBASIGN_ON_LINE_GUIDE)) {
                    logger.error("impossibile aprire la guida " + Constants.ARUBASIGN_ON_LINE_GUIDE);
                }
            });
            // The info panel holds the overlay via lock until its close handler runs.
            supportList.put(infoButton, () -> openInfo());
            supportEntry = new DropdownEntry(functionalityDropdownList, i18n.get("menu_bar_support"), supportList, getBodyId(false), view);
            functionalityDropdownList.addEntry(supportEntry, 126);
        
        // Contact link opening the survey URL built by the method below. The update banner hides
        // it, and nothing in this class shows it again.
        contactUs = new DivContainer("menu_bar_contact_us", logoDiv, view);
        contactUs.setInnerHTML(i18n.get("contactus.text"));
        contactUs.addClass("menu_bar_contact_us");
        contactUs.onClick((event) -> GUIUtils.openUrl(composeUsabillaUrl()));
        
        // Both header menus are registered so that tab switches close them.
        dropdownToHide.add(functionalityEntry);
        dropdownToHide.add(supportEntry);
        
        // Update banner in the header, hidden until an updater callback fills it.
        // showUpdateMessage swaps its colour class.
        updaterMessageContainer = new DivContainer("menu_bar_updaterMessage_container", logoDiv, view);
        updaterMessageContainer.addClass("menu_bar_updaterMessage_container_beta");
        updaterMessageContainer.setVisible(false);

        new DivContainer("menu_bar_updaterMessageDummy", updaterMessageContainer, view);
        Image updateIcon = new Image("menu_bar_updaterMessage_updateIcon", updaterMessageContainer, view);
        updateIcon.addClass("menu_bar_updaterMessage_updateIcon");
        updateMessage = new Paragraph("menu_bar_updaterMessage_updateMessage", updaterMessageContainer, view);
        updateMessage.addClass("menu_bar_updaterMessage_updateMessage");

        // Separate container for inline download progress. Only one of the banner and this
        // container is visible at a time.
        updaterProgressContainer = new DivContainer("menu_bar_updaterProgress_container", logoDiv, view);
        updaterProgressContainer.addClass("menu_bar_updaterMessage_container_beta");
        updaterProgressContainer.setVisible(false);

        tabsDiv = new DivContainer("tabs_container", pageContent, view);
        tabsDiv.addClass("tabs_container");
        // TabSection gets the dropdown list so that selecting a tab closes the open menus.
        tabSection = new TabSection("tabSection", tabsDiv, view, dropdownToHide);
        
        view.stopBuffering();
        
        // Attached after buffering stops. Clicking Settings opens the settings panel on its own
        // thread.
        settingsButton.getMenuEntry().onClick((event) -> openSettings());
        
        // The sign tab is always added first and shown, so getTabSectionList().get(0) in the
        // toggles refers to it.
        SignatureFormController sigController = new SignatureFormController(this, pageContent.getId(), new ArrayList<>(0));
            
            firmaJSCallbacks = new ArrayList<>();
            firmaJSCallbacks.add("sign_loadResizable();");
            firmaJSCallbacks.add("sign_resize();");
            tabSection.addTab(new Tab("Firma", sigController), i18n.get("menu_bar_sign").toUpperCase(), firmaJSCallbacks);
            tabSection.show("Firma");
            
            // The verify controller gets a SignatureAdditionAS bound to the tab section and the
            // sign controller. The PDF report uses the bundled logo resource.
            ValidationFormController validationFormController = new ValidationFormController(this, pageContent.getId(), new ArrayList<>(0), new SignatureAdditionAS(tabSection, sigController));
            validationFormController.setPdfReportLogoResource("/it/ralvanex/arubasign/gui/resource/PDFReportLogo.pdf", "ArubaSign");
            tabSection.addTab(new Tab("Verifica", validationFormController), i18n.get("menu_bar_verify").toUpperCase(), null);
            
            ClientProperties props = ClientProperties.getInstance();
            // An optional tab is built at startup only when its property reads as empty or exactly
            // "true". Otherwise it is created later by the menu toggle or by a command-line
            // option. Whenever it is built here, its menu icon is also made visible.
            if(props.get(UserProperties.SHOW_MARCA, "false").isEmpty() || props.get(UserProperties.SHOW_MARCA, "false").equals("true")){
                Tab timestampTab = new Tab("Marca_temporale", new TimestampFormController(this, pageContent.getId(), new ArrayList<>(0)));
                tabSection.addTab(timestampTab, i18n.get("menu_bar_mark").toUpperCase(), marcaJSCallbacks);
                functionalityEntry.getIconsMap().get("marcaButton_image").setVisible(true);
            }
            
            if(props.get(UserProperties.SHOW_CIFRA, "false").isEmpty() || props.get(UserProperties.SHOW_CIFRA, "false").equals("true")){
                Tab encryptTab = new Tab("Cifra", new EncryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                tabSection.addTab(encryptTab, i18n.get("menu_bar_encrypt").toUpperCase(), null);
                functionalityEntry.getIconsMap().get("cifraButton_image").setVisible(true);
            }
            
            if(props.get(UserProperties.SHOW_DECIFRA, "false").isEmpty() || props.get(UserProperties.SHOW_DECIFRA, "false").equals("true")){
                Tab decryptTab = new Tab("Decifra", new DecryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                tabSection.addTab(decryptTab, i18n.get("menu_bar_decrypt").toUpperCase(), null);
                functionalityEntry.getIconsMap().get("decifraButton_image").setVisible(true);
            }
            
            // Drag enter, drag leave and drop are each routed to the controller of the visible
            // tab, compared by name without case. If no known tab is visible, the event is
            // dropped.
            setOnDragEnter(() -> {
                if ("Firma".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Firma").getController().onDragEnter();
                } else if ("Verifica".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Verifica").getController().onDragEnter();
                } else if ("Marca_temporale".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Marca_temporale").getController().onDragEnter();
                } else if ("Cifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Cifra").getController().onDragEnter();
                } else if ("Decifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Decifra").getController().onDragEnter();
                }
            });
            
            setOnDragLeave(() -> {
                if ("Firma".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Firma").getController().onDragLeave();
                } else if ("Verifica".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Verifica").getController().onDragLeave();
                } else if ("Marca_temporale".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Marca_temporale").getController().onDragLeave();
                } else if ("Cifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Cifra").getController().onDragLeave();
                } else if ("Decifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Decifra").getController().onDragLeave();
                }
            });
            
            setDropListener((event) -> {
                if ("Firma".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Firma").getController().onDropEvent(event);
                } else if ("Verifica".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Verifica").getController().onDropEvent(event);
                } else if ("Marca_temporale".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Marca_temporale").getController().onDropEvent(event);
                } else if ("Cifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Cifra").getController().onDropEvent(event);
                } else if ("Decifra".equalsIgnoreCase(tabSection.getVisibleTab())) {
                    tabSection.getTabByName("Decifra").getController().onDropEvent(event);
                }
            });

        // The warning appears only when all three hold: the platform is Windows, the user property
        // asks for it, and the currentUserElevated system property is "true".
        if (Platform.isWindows()
                && props.get(UserProperties.SHOW_ADMIN_START_WARNING, "false").equals("true")
                && System.getProperty("currentUserElevated", "false").equalsIgnoreCase("true")) {
            logger.warn("Arubasign started with admin permission");
            // The checkbox flips the flag on each click, so two clicks leave it unchecked again.
            Listener<Event> onCheckboxClick = (Event event) -> {
                dontShowAgain = !dontShowAgain;
            };
            // Used both as the close button's listener and as the alert's onClose handler. It
            // persists the choice with USER priority, logs a failed save, and releases the overlay
            // in every case.
            Listener<Event> onAlertClose = (Event event) -> {
                // Ticking the box writes "false", so the condition above fails on the next start.
                props.set(UserProperties.SHOW_ADMIN_START_WARNING, dontShowAgain ? "false" : "true", ClientProperties.Priority.USER);
                try {
                    props.save();
                } catch (IOException ex) {
                    logger.error(ex.getMessage(), ex);
                }
                unlock();
            };
            
            // The overlay is raised before the alert is built, because the alert is placed inside
            // stepContainer.
            lock();
            CGAlert.builder(view)
                    .setAlertId("adminAlert")
                    .setParent(stepContainer)
                    .setTitle(i18n.get("adminPrivilege.warning"))
                    .setBodyText(i18n.get("adminPrivilege.warning.message"))
                    .setType(CGAlert.AlertType.INFORMATION)
                    .setCheckbox(new CGAlert.CGAlertCheckbox(i18n.get("adminPrivilege.warning.showAgain"), onCheckboxClick))
                    .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__close_uppercase"), true, onAlertClose))
                    .setOnClose(onAlertClose)
                    .build();
        }

        // One timed toast, reused for drag errors and for the settings "saved" notice. It shows
        // for 3000 ms.
        message = new TimedMessage("as_timedMessage", page, view, null);
        // The initial spot is computed from the window size, e.g. a 1000x700 view gives (375,
        // 315). Later uses move it again.
        message.setPosition(view.getInnerCurrentWidth() / 2 - 125, view.getInnerCurrentHeight() / 2 - 35);
        message.setDuration(3000);
        
        // The toast is shown only when none is currently displayed, so repeated bad drags during
        // the 3 seconds don't stack images.
        setOnDragError(() -> {
            if(!message.isDisplayed()){
                view.startBuffering();
                // Example: a 1000x600 view places the drag-error toast at (280, 100), one sixth of
                // the way down.
                message.setPosition(view.getInnerCurrentWidth() / 2 - 220, view.getInnerCurrentHeight() / 6);
                message.setInnerHTML(i18n.get("timedMessage__drag_error"));
                message.setClass("timedMessage_drag");
                Image messageImg = new Image("as_messageImg", message, view);
                messageImg.setSource(ImageHandler.retrieveBase64Image("error.svg"));
                messageImg.addClass("timedMessage_drag_img");
                message.show();
                view.redraw();
                view.stopBuffering();
            }
        });
        
        // Prints the elapsed milliseconds since the application recorded its start time.
        System.out.println("GUI startup time: " + (System.currentTimeMillis() - ArubaSignApp.startTime) + "ms");
        
        // When the certificate DB needs updating, the Task gets two runnables: the update and the
        // tour/file-loading step. The update holds the semaphore for its whole run, so a tour
        // started by setupOnboard waits in tryLock until the update releases it.
        if (CertDBUpdater.needUpdate()) {
            new Task(() -> startRootUpdater(), () -> {
                if (!setupOnboard()) {
                    addFilesToManage(cmdLine);
                }
            }).start();
        } else {
            // Without an update, the tour runs at once. Command-line files are loaded only when no
            // tour starts, because a tour defers them to onIntroJsComplete.
            if(!setupOnboard()){
                addFilesToManage(cmdLine);
            }
        }
    }

    /**
     * Appends three query parameters to the survey base URL: app version, OS name and OS version,
     * the last two URL-encoded. For example, OS name "Windows 10" is sent as Windows+10.
     */
    private String composeUsabillaUrl() {
        OsCheck.OSInfo info = OsCheck.getOperatingSistemInfo();
        return new StringBuilder(Constants.ARUBASIGN_SURVEY_URL)
                .append("?")
                .append(Constants.ARUBASIGN_SURVEY_APP_VER).append("=").append(getAppVersion())
                .append("&")
                .append(Constants.ARUBASIGN_SURVEY_OS).append("=").append(encodeParameter(info.getPlatformName()))
                .append("&")
                .append(Constants.ARUBASIGN_SURVEY_OS_VER).append("=").append(encodeParameter(info.getVersion()))
                .toString();
    }

    /**
     * Trims and URL-encodes a value as UTF-8. A null value, or a failure to encode, gives an empty
     * string so the URL is still built.
     */
    private String encodeParameter(String param) {
        if (param == null) {
            return "";
        }

        try {
            return URLEncoder.encode(param.trim(), StandardCharsets.UTF_8.toString());
        } catch (UnsupportedEncodingException ex) {
            logger.error(ex.getMessage(), ex);
            return "";
        }
    }

    /**
     * Adds "-BETA" when the IS_BETA property is "true", e.g. 1.2.3 becomes 1.2.3-BETA.
     */
    private String getAppVersion() {
        String version = Version.getVersion();
        if (ClientProperties.getInstance().get(AppProperties.IS_BETA, "false").equals("true")) {
            version += "-BETA";
        }
        return version;
    }

    /**
     * Runs the blocking certificate DB update with the current proxy and network settings while
     * the overlay is up and the semaphore is held. On a CapiException it tries the corrupted-DB
     * recovery. The finally block always releases the permit and the overlay, whether the update
     * succeeds or throws.
     */
    private void startRootUpdater() {
        try {
            // The overlay goes up before the possibly blocking acquire.
            lock();
            tryLock();
            ValidatorConfig validatorConfig = GUIUtils.getValidatorConfig();
            validatorConfig.setProxyAuthenticator(ClientProperties.getInstance().getNetworkConfig().getProxyauthenticator());
            validatorConfig.setNetConfiguration(ClientProperties.getInstance().getNetworkConfig());
            try {
                CertDBUpdater.startBlockingUpdate(validatorConfig, stepContainer, view);
            } catch (CapiException ex) {
                logger.error(ex.getMessage(), ex);
                // The failing DB is treated as corrupted and replaced with the bundled default
                // before one more update attempt.
                reloadCorruptedCdb(validatorConfig);
            }
        } finally {
            tryRelease();
            unlock();
        }
    }

    /**
     * Moves the configured DB aside as cert_corrupted.cdb in the same folder, overwriting an
     * earlier copy. It then copies the default DB into the original path and runs the update
     * again. Failures in either step are only logged. If the default DB is missing, no second
     * update runs.
     */
    public void reloadCorruptedCdb(ValidatorConfig validatorConfig) {
        File cdb = new File(ClientProperties.getInstance().get(AppProperties.CDB_FILE, ""));
        if (cdb.exists()) {
            File cdbCorrupted = new File(cdb.getParent() + File.separator + "cert_corrupted.cdb");
            try {
                Files.move(cdb.toPath(), cdbCorrupted.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                logger.error(e.getMessage(), e);
            }
        }
        try {
            File defaultCdb = new File(ClientProperties.getInstance().get(AppProperties.CDB_DEFAULT_FILE, ""));
            if (defaultCdb.exists()) {
                // The copy replaces whatever is at the configured path, which the move above has
                // normally emptied.
                Files.copy(defaultCdb.toPath(), cdb.toPath(), StandardCopyOption.REPLACE_EXISTING);
                CertDBUpdater.startBlockingUpdate(validatorConfig, stepContainer, view);
            }
        } catch (CapiException | IOException ce) {
            logger.error(ce.getMessage(), ce);
        }
    }
    
    /**
     * Always creates the hidden intro card and the tour steps. Only when SHOW_ONBOARDING is "true"
     * does it take the semaphore, show the card and clear the flag so the tour runs once. It
     * returns true in that case, so the caller skips loading command-line files.
     */
    private boolean setupOnboard() {
        initializeOnboarding();
        if ("true".equals(ClientProperties.getInstance().get(AppProperties.SHOW_ONBOARDING, "false"))) {
            // The permit taken here is not released in this method. onIntroJsComplete releases it
            // once the tour ends.
            tryLock();
            showOnBoarding();
            // The flag is saved with FILE priority. A failed save is only logged, so the tour can
            // run again on the next start.
            ClientProperties.getInstance().set(AppProperties.SHOW_ONBOARDING, "false", ClientProperties.Priority.FILE);
            try {
                ClientProperties.getInstance().save();
            } catch (IOException ex) {
                logger.error(ex.getMessage(), ex);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the hidden intro card inside the overlay, then marks the page elements with data-step
     * and data-intro attributes, which introJs reads as tour stops.
     */
    private void initializeOnboarding() {
        
        starOnboardingDummy = new DivContainer("starOnboardingDummy", stepContainer, view);
        starOnboardingDummy.addClass("cg_alert_dummy");
        
        // The card id uses the current alertId without incrementing it.
        starOnboardingBody = new DivContainer(alertId + "_alert", stepContainer, view);
        starOnboardingBody.addClass("starOnboardingBody");
        starOnboardingBody.addClass("cg_alert");
        starOnboardingDummy.setVisible(false);
        starOnboardingBody.setVisible(false);
        
        DivContainer starOnboardingTitle = new DivContainer("starOnboardingTitle", starOnboardingBody, view);
        starOnboardingTitle.setInnerHTML(i18n.get("onboarding_title_intro"));
        starOnboardingTitle.addClass("arubasign_starOnboardingTitle");
        
        Image starOnboardingImg = new Image("starOnboardingImg", starOnboardingBody, view);
        starOnboardingImg.addClass("arubasign_starOnboardingImg");
        starOnboardingImg.setSource(ImageHandler.retrieveBase64Image("intro.svg"));
        
        DivContainer starOnboardingTxt = new DivContainer("starOnboardingTxt", starOnboardingBody, view);
        starOnboardingTxt.addClass("arubasign_starOnboardingTxt");
        starOnboardingTxt.setInnerHTML(i18n.get("onboarding_body_intro"));
        
        Button starOnboardingBtn = new Button("starOnboardingBtn", starOnboardingBody, view, () -> i18n.get("onboarding_button_intro"));
        // Starting the tour lightens the overlay from 0.6 to 0.4 opacity, releases the lock, hides
        // the card and launches introJs.
        starOnboardingBtn.onClick((Event event) -> {
            stepContainer.setStyle("backgroundColor", "rgba(1, 1, 1, 0.4)");
            unlock();
            starOnboardingDummy.setVisible(false);
            this.starOnboardingBody.setVisible(false);
            onboarding();
        });
        starOnboardingBtn.addClass("arubasign_starOnboardingBtn");
        starOnboardingBtn.addClass("cg-button");
        
        // Steps 1 to 3 are always present: the tab section, the header buttons and the
        // graphical-signature hint.
        tabSection.setAttribute("data-step", "1");
        tabSection.setAttribute("data-intro", "<div class=\"arubasign_onboardingTitle\">" + i18n.get("onboarding_title_1") + " </div><div class=\"arubasign_onboardingBody_step1\"> " + i18n.get("onboarding_body_1") + " </div>");
        
        buttonsDiv.setAttribute("data-step", "2");
        buttonsDiv.setAttribute("data-intro", "<div class=\"arubasign_onboardingTitle_compressed\">" + i18n.get("onboarding_title_2") + " </div><div class=\"arubasign_onboardingBody_compressed_intro\">" + i18n.get("onboarding_body_2_intro")+"</div><div class=\"arubasign_onboardingBody_compressed\"> " + i18n.get("onboarding_body_2") + " </div>");
        
        invisibleDiv2.setAttribute("data-step", "3");
        invisibleDiv2.setAttribute("data-intro", "<div class=\"arubasign_onboardingTitle_compressed\">" + i18n.get("onboarding_title_pdf") + " </div><div class=\"arubasign_onboardingBody\"> " + i18n.get("onboarding_body_pdf") + " </div><div class= \"arubasign_onboardingBody_imgContainer\"><img src = \"" + ImageHandler.retrieveBase64Image("firma grafica.jpg") + "\" class=\"arubasign_onboarding_image\"/></div>");
        
        // Step 4 (right-click hint) exists only on Windows. The beta contact step therefore takes
        // 5 on Windows and 4 elsewhere, which keeps the numbers consecutive.
        if (Platform.isWindows()) {
            invisibleDiv.setAttribute("data-step", "4");
            invisibleDiv.setAttribute("data-intro", "<div class=\"arubasign_onboardingTitle_compressed\">" + i18n.get("onboarding_title_windows") + " </div><div class=\"arubasign_onboardingBody\"> " + i18n.get("onboarding_body_windows") + " </div><div class= \"arubasign_onboardingBody_imgContainer\"><img src = \"" + ImageHandler.retrieveBase64Image("tasto-destro.jpg") + "\" class=\"arubasign_onboarding_image\"/></div>");
        }
        if (ClientProperties.getInstance().get(AppProperties.IS_BETA, "false").equals("true")) {
            if (Platform.isWindows()) {
                contactUs.setAttribute("data-step", "5");
            } else {
                contactUs.setAttribute("data-step", "4");
            }
            contactUs.setAttribute("data-intro", "<div class=\"arubasign_onboardingTitle\">" + i18n.get("onboarding_title_3") + " </div><div class=\"arubasign_onboardingBody\"> " + i18n.get("onboarding_body_3") + " </div>");
        }
    }

    /**
     * Shows the intro card over a darker (0.6) overlay and disables drag-and-drop until its button
     * is clicked.
     */
    private void showOnBoarding() {
        stepContainer.setStyle("backgroundColor", "rgba(1, 1, 1, 0.6)");
        lock();
        starOnboardingDummy.setVisible(true);
        starOnboardingBody.setVisible(true);
    }
    
    /**
     * Starts the introJs tour with localized button labels. Clicking the overlay does not exit the
     * tour. After starting it, the page's setOnIntroJsComplete() hook is installed.
     */
    private void onboarding() {
        String nextLabel = i18n.get("next_onboarding");
        String prevLabel = i18n.get("previous_onboarding");
        String doneLabel = i18n.get("done_onboarding");
        view.evaluate("introJs().setOptions({\n"
                + " exitOnOverlayClick: false,"
                + "nextLabel: \"" + nextLabel + "\",\n"
                + "prevLabel: \"" + prevLabel + "\",\n"
                + "doneLabel: \"" + doneLabel + "\"\n"
                + "}).start();");
        view.execute("setOnIntroJsComplete();");
    }

    /**
     * Raises the overlay, then builds the settings panel on a separate "OpenSettingsPanel" thread.
     * Closing the panel removes it, releases the overlay and, if the save callback ran, shows a
     * check-mark toast. Exceptions while wiring the close handler are logged.
     */
    private void openSettings() {
        lock();
        new Thread(() -> {
            // Reset on every open, so a save in an earlier session doesn't trigger the toast.
            isSaved = false;
            Runnable callbackSaved = () -> isSaved = true;
            SettingsController controller = new SettingsController(stepContainer, view, callbackSaved);
            try {
                controller.onClose(() -> {
                    controller.remove();
                    unlock();
                    if (isSaved) {
                        this.message.setPosition(view.getInnerCurrentWidth() / 2 - 180, view.getInnerCurrentHeight() / 6);
                        this.message.setInnerHTML(i18n.get("timedMessage.settings"));
                        // Drops the drag-error class that an earlier drag toast may have left on
                        // the shared message.
                        this.message.removeCustomClass("timedMessage_drag");
                        Image messageImg = new Image("as_messageImg", this.message, view);
                        messageImg.setSource(ImageHandler.retrieveBase64Image("toast-check.svg"));
                        messageImg.addClass("timedMessage_img");
                        message.show();
                        view.redraw();
                    }
                });
            } catch (Exception ex) {
                logger.error(ex.getMessage(), ex);
            }
        }, "OpenSettingsPanel").start();
    }

    /**
     * Shows the version and build in the info panel over the page content. The overlay is released
     * only when the panel closes.
     */
    private void openInfo() {
        lock();
        InfoPanelController controller = new InfoPanelController(pageContent, Version.getVersion(), Version.getBuild(), view);
        try {
            controller.onClose(() -> {
                controller.remove();
                unlock();
            });
        } catch (Exception ex) {
            logger.error(ex.getMessage(), ex);
        }
    }

    /**
     * Sets the window title directly. getTitle ignores this value and always returns the localized
     * app name.
     */
    @Override
    public void setTitle(String title) {
        this.view.setTitle(title);
    }

    @Override
    public String getTitle() {
        return i18n.get("menu_bar_appname");
    }

    /**
     * STANDARD and CRITICAL show a clickable header banner. Clicking it opens an alert whose
     * download button releases the overlay, switches the banner to inline progress, and then
     * forwards the event to onDownload. FORCED instead opens a blocking alert at once.
     */
    @Override
    public void requestDownloadUpdate(Updater.Update update, Listener<Event> onDownload) {
        view.startBuffering();
        switch (update) {
            case STANDARD:
                String title = i18n.get("update_available");
                String body = i18n.get("update_available_text");
                showUpdateMessage(title, "menu_bar_updaterMessage_container_download_standard",
                        (event) -> {
                    lock();
                    Listener<Event> onClose = (cancel) -> {
                        unlock();
                    };
                    // The order matters here: the progress views must exist before the download
                    // starts reporting values through the shared observables.
                    Listener<Event> onAlertDownload = (download) -> {
                        unlock();
                        showUpdateDownloadProgress();
                        onDownload.notify(download);
                    };
                    CGAlert.builder(view)
                            .setAlertId("arubaSign_standardUpdateDownloadAlert")
                            .setParent(stepContainer)
                            .setTitle(title)
                            .setBodyText(body)
                            .setType(CGAlert.AlertType.INFORMATION)
                            .setPrimaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__download_uppercase"), true, onAlertDownload))
                            .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__close_uppercase"), false, onClose))
                            .setOnClose(onClose)
                            .build();
                });
                break;
            // Same flow as STANDARD, with the critical banner style and a WARNING alert.
            case CRITICAL:
                showUpdateMessage(i18n.get("update_available_critical"), "menu_bar_updaterMessage_container_critical",
                        (event) -> {
                    Listener<Event> onClose = (cancel) -> {
                        unlock();
                    };
                    Listener<Event> onAlertDownload = (download) -> {
                        unlock();
                        showUpdateDownloadProgress();
                        onDownload.notify(download);
                    };
                    lock();
                    CGAlert.builder(view)
                            .setAlertId("arubaSign_criticalUpdateDownloadAlert")
                            .setParent(stepContainer)
                            .setTitle(i18n.get("update_available_critical"))
                            .setBodyText(i18n.get("update_available_text"))
                            .setType(CGAlert.AlertType.WARNING)
                            .setPrimaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__download_uppercase"), true, onAlertDownload))
                            .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__close_uppercase"), false, onClose))
                            .setOnClose(onClose)
                            .build();
                });
                break;
            // A forced update can't be postponed: closing that alert ends the application.
            case FORCED:
                showForcedUpdateMessage(i18n.get("update_available_forced"), onDownload);
                break;
        }
        view.stopBuffering();
    }

    /**
     * Points the banner at the given URL instead of an update. It hides the contact link and any
     * inline progress.
     */
    @Override
    public void showLinkToRalvaNex(String url) {
        updateMessage.setInnerHTML(i18n.get("update_available_stable"));
        // Each call replaces the banner's click handler, so only the latest URL opens.
        updaterMessageContainer.onClick((event) -> GUIUtils.openUrl(url));

        contactUs.setVisible(false);
        updaterProgressContainer.setVisible(false);
        updaterMessageContainer.setVisible(true);
    }

    /**
     * Swaps the banner for the inline progress view. It clears the critical and standard colour
     * classes, then reassigns progressBar and downloadPercentage so the listener draws here.
     */
    private void showUpdateDownloadProgress() {
        updaterMessageContainer.setVisible(false);
        updaterProgressContainer.setVisible(true);
        updaterProgressContainer.removeClass("menu_bar_updaterMessage_container_critical");
        updaterProgressContainer.removeClass("menu_bar_updaterMessage_container_standard");
        updaterProgressContainer.addClass("menu_bar_updaterMessage_container_downloading");
        DivContainer downloadProgressMessageContainer = new DivContainer("menu_bar_updaterMessage_downloadProgressMessageContainer", updaterProgressContainer, view);
        Paragraph downloadProgressMessage = new Paragraph("menu_bar_updaterMessage_downloadProgressMessage", downloadProgressMessageContainer, view);
        downloadProgressMessage.setInnerHTML("Scaricamento aggiornamento in corso ");
        downloadPercentage = new Paragraph("menu_bar_updaterMessage_downloadProgressPercentage", downloadProgressMessageContainer, view);
        downloadProgressMessage.addClass("menu_bar_updaterMessage_downloadProgressMessage");
        downloadPercentage.addClass("menu_bar_updaterMessage_downloadProgressMessage");

        DivContainer progressBarContainer = new DivContainer("menu_bar_updaterMessage_progressBarContainer", updaterProgressContainer, view);
        progressBarContainer.addClass("menu_bar_updaterMessage_progressBarContainer");
        progressBar = new DivContainer("menu_bar_updaterMessage_progressBar", progressBarContainer, view);
        progressBar.addClass("menu_bar_updaterMessage_progressBar");
        // Registers the shared listener on the current-file value and starts its polling thread.
        currentDownloadValue.addListener(this.updateListener);
        updateListener.start();
    }

    /**
     * Like requestDownloadUpdate, except the confirm button hands the event straight to onApply
     * without calling unlock, while closing releases the overlay. FORCED opens the same blocking
     * alert used for forced downloads.
     */
    @Override
    public void requestApplyUpdate(Updater.Update update, Listener<Event> onApply) {
        switch (update) {
            case STANDARD:
                showUpdateMessage(i18n.get("update_ready"), "menu_bar_updaterMessage_container_apply_standard",
                        (event) -> {
                    Listener<Event> onClose = (cancel) -> {
                        unlock();
                    };
                    lock();
                    CGAlert.builder(view)
                            .setAlertId("arubaSign_standardUpdateApplyAlert")
                            .setParent(stepContainer)
                            .setTitle(i18n.get("update_alert_title_ready"))
                            .setBodyText(i18n.get("update_alert_body"))
                            .setType(CGAlert.AlertType.INFORMATION)
                            .setPrimaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_confirm"), true, onApply))
                            .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_close"), false, onClose))
                            .setOnClose(onClose)
                            .build();
                });
                break;
            case CRITICAL:
                showUpdateMessage(i18n.get("update_critical_ready"), "menu_bar_updaterMessage_container_critical",
                        (event) -> {
                    Listener<Event> onClose = (cancel) -> {
                        unlock();
                    };
                    lock();
                    CGAlert.builder(view)
                            .setAlertId("arubaSign_criticalUpdateApplyAlert")
                            .setParent(stepContainer)
                            .setTitle(i18n.get("update_alert_title_ready"))
                            .setBodyText(i18n.get("update_alert_body"))
                            .setType(CGAlert.AlertType.INFORMATION)
                            .setPrimaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_confirm"), true, onApply))
                            .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_close"), false, onClose))
                            .setOnClose(onClose)
                            .build();
                });
                break;
            case FORCED:
                showForcedUpdateMessage(i18n.get("update_alert_forced"), onApply);
                break;
        }
    }

    /**
     * Shows an alert with a single close button that releases the overlay. Each call gets a fresh
     * alert id from the static counter.
     */
    @Override
    public void showMessage(String title, String message, CGAlert.AlertType type) {
        Listener<Event> onClose = (event) -> {
            unlock();
        };
        lock();

        // The forced-update progress dialog is hidden so the alert isn't shown alongside it. It
        // stays null until that dialog has been built once.
        if (downloadProgressContainer != null) {
            downloadProgressContainer.setVisible(false);
        }
        view.startBuffering();
        CGAlert.builder(view)
                .setAlertId("arubaSign_alertViewer_alert_" + alertId++)
                .setParent(stepContainer)
                .setTitle(title)
                .setBodyText(message)
                .setType(type)
                .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("arubasign__close_uppercase"), true, onClose))
                .setOnClose(onClose)
                .build();
        view.stopBuffering();
    }

    /**
     * Picks files and a target tab from the command line, in the order -s, bare arguments, -v, -e,
     * -d, -t. A later source replaces the file list and tab of an earlier one, so with both -s and
     * -t the timestamp list wins. Option values are lists separated by ";". Paths that are neither
     * a file nor a folder are dropped, as are symbolic links. Files are queued only when at least
     * one remains and a tab was chosen.
     */
    public void addFilesToManage(CmdLine cmdLine) {
        String tabToSelect = null;
        List<File> filesToAdd = new ArrayList<>();
        String[] files = new String[0];
        
        if (cmdLine.hasOption("s")) {
            files = cmdLine.getOptionValue("s").split(";");
            tabToSelect = "Firma";
        }
        // Bare arguments override -s only when at least one of them resolves to an existing path.
        if (!cmdLine.getNoOptionArgs().isEmpty()) {
            List<String> args = cmdLine.getNoOptionArgs();
            List<String> fileToSign = new ArrayList<>();
            for (int i = 0; i < args.size(); i++) {
                // Quotes are removed before the existence check, so "C:\a b.pdf" passed with its
                // quotes still matches.
                String noQuoteParam = args.get(i).replace("\"", "");
                File file = new File(noQuoteParam);
                if (file.exists()) {
                    fileToSign.add(file.getAbsolutePath());
                } else {
                    // a path containing spaces may have been split into several arguments
                    boolean found = false;
                    // Example: the arguments C:\My and Docs\a.pdf give C:\My (missing), then C:\My
                    // Docs\a.pdf. If that exists, it is added and i jumps to 1. An argument that
                    // matches nothing even after joining all the rest is skipped.
                    for (int j = i + 1; !found && args.size() > j; j++) {
                        file = new File(file + " " + args.get(j).replace("\"", ""));
                        if (file.exists()) {
                            fileToSign.add(file.getAbsolutePath());
                            found = true;
                            i = j;
                        }
                    }
                }
            }
            if (!fileToSign.isEmpty()) {
                files = fileToSign.toArray(new String[fileToSign.size()]);
                tabToSelect = "Firma";
            }
        }
        if (cmdLine.hasOption("v")) {
            files = cmdLine.getOptionValue("v").split(";");
            tabToSelect = "Verifica";
        }
        // The encrypt, decrypt and timestamp tabs may be hidden by their properties, so they are
        // created here when missing. These tabs get fixed uppercase labels rather than localized
        // ones.
        if (cmdLine.hasOption("e")) {
            files = cmdLine.getOptionValue("e").split(";");
            tabToSelect = "Cifra";
            Tab cifraTab = tabSection.getTabByName("Cifra");
            if (cifraTab == null) {
                view.startBuffering();
                cifraTab = new Tab("Cifra", new EncryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                view.stopBuffering();
                tabSection.addTab(cifraTab, "CIFRA", null);
            }
        }
        if (cmdLine.hasOption("d")) {
            files = cmdLine.getOptionValue("d").split(";");
            tabToSelect = "Decifra";
            Tab decifraTab = tabSection.getTabByName("Decifra");
            if (decifraTab == null) {
                view.startBuffering();
                decifraTab = new Tab("Decifra", new DecryptFormController(this, pageContent.getId(), new ArrayList<>(0)));
                view.stopBuffering();
                tabSection.addTab(decifraTab, "DECIFRA", null);
            }
        }
        if (cmdLine.hasOption("t")) {
            files = cmdLine.getOptionValue("t").split(";");
            tabToSelect = "Marca_temporale";
            Tab marcaTab = tabSection.getTabByName("Marca_temporale");
            if (marcaTab == null) {
                view.startBuffering();
                marcaTab = new Tab("Marca_temporale", new TimestampFormController(this, pageContent.getId(), new ArrayList<>(0)));
                view.stopBuffering();
                tabSection.addTab(marcaTab, "MARCA TEMPORALE", marcaJSCallbacks);
            }
        }
        
        // Folders are expanded into filesToAdd by FileSystemUtils. A non-existent path, such as
        // the single empty entry produced by an empty option value, matches neither branch and is
        // ignored.
        for (String file : files) {
            File thisFile = new File(file);
            
            if (Files.isSymbolicLink(thisFile.toPath())) {
                continue;
            }
            
            if (thisFile.isDirectory()) {
                FileSystemUtils.listFilesForFolderSubfolder(filesToAdd, thisFile);
            } else if (thisFile.isFile()) {
                filesToAdd.add(thisFile);
            }
        }
        
        // The tab is shown before its queue is filled. Each tab reads from its own shared handler
        // singleton: sign and timestamp use FileToSign, encrypt and decrypt use FileToEncrypt, and
        // verify uses the file list itself.
        if (!filesToAdd.isEmpty() && tabToSelect != null) {
            tabSection.show(tabToSelect);
            if (tabToSelect.equals("Firma")) {
                List<FileToSign> filesToSign = new ArrayList<>();
                for (File file : filesToAdd) {
                    FileToSign dtto = new FileToSign(file);
                    filesToSign.add(dtto);
                }
                FilesToSignHandler.getInstance().addAll(filesToSign);
            }
            if (tabToSelect.equals("Verifica")) {
                DocumentsToValidate.getInstance().addAll(filesToAdd);
            }
            if (tabToSelect.equals("Cifra")) {
                List<FileToEncrypt> filesToEncrypt = new ArrayList<>();
                for (File file : filesToAdd) {
                    FileToEncrypt fte = new FileToEncrypt(file);
                    filesToEncrypt.add(fte);
                }
                FilesToEncryptHandler.getInstance().addAll(filesToEncrypt);
            }
            if (tabToSelect.equals("Decifra")) {
                List<FileToEncrypt> filesToDecrypt = new ArrayList<>();
                for (File file : filesToAdd) {
                    FileToEncrypt fte = new FileToEncrypt(file);
                    filesToDecrypt.add(fte);
                }
                FilesToDecryptHandler.getInstance().addAll(filesToDecrypt);
            }
            if (tabToSelect.equals("Marca_temporale")) {
                List<FileToSign> filesToTimestamp = new ArrayList<>();
                for (File file : filesToAdd) {
                    FileToSign ftt = new FileToSign(file);
                    filesToTimestamp.add(ftt);
                }
                FilesToMarkHandler.getInstance().addAll(filesToTimestamp);
            }
            // After loading files, the window is restored and brought to the front.
            view.minimize(false);
            view.forceActive();
            view.setActive();
        }
    }

    /**
     * Resets the banner to a single colour class, sets its text and click handler, and shows it in
     * place of the contact link and inline progress.
     */
    private void showUpdateMessage(String text, String messageContainerClass, Listener<Event> onClick) {
        updaterMessageContainer.removeClass("menu_bar_updaterMessage_container_download_standard");
        updaterMessageContainer.removeClass("menu_bar_updaterMessage_container_apply_standard");
        updaterMessageContainer.removeClass("menu_bar_updaterMessage_container_critical");
        updaterMessageContainer.addClass(messageContainerClass);

        updateMessage.setInnerHTML(text);
        updaterMessageContainer.onClick(onClick);

        contactUs.setVisible(false);
        updaterProgressContainer.setVisible(false);
        updaterMessageContainer.setVisible(true);
    }

    /**
     * Forced-update alert. Closing it by either means calls System.exit(0). Confirming builds the
     * modal progress dialog inside the overlay and then forwards the event. The overlay raised
     * here is never released by this method.
     */
    private void showForcedUpdateMessage(String text, Listener<Event> onClick) {
        Listener<Event> onClose = (event) -> {
            System.exit(0);
        };
        Listener<Event> onConfirm = (event) -> {
            showDownloadProgress(stepContainer);
            onClick.notify(event);
        };
        lock();
        CGAlert.builder(view)
                .setAlertId("arubaSign_forcedUpdateAlert")
                .setParent(stepContainer)
                .setTitle(i18n.get("update_alert_forced_title"))
                .setBodyText(text)
                .setType(CGAlert.AlertType.WARNING)
                .setPrimaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_forced_confirm"), true, onConfirm))
                .setSecondaryButton(new CGAlert.CGAlertButton(i18n.get("update_alert_close"), false, onClose))
                .setOnClose(onClose)
                .build();
    }

    /**
     * Builds a modal progress dialog: a dimmed backdrop, a minimal menu bar whose exit does
     * nothing, a label and a bar. The percentage text sits inside the bar. progressBar and
     * downloadPercentage are reassigned, so the listener now draws into this dialog.
     */
    private void showDownloadProgress(DOMElement parent) {
        view.startBuffering();
        DivContainer downloadProgressContainerDummy = new DivContainer("arubaSign_downloadProgress_container_dummy", parent, view);
        downloadProgressContainerDummy.addClass("cg_alert_dummy");
        downloadProgressContainer = new DivContainer("arubaSign_downloadProgress_container", parent, view);
        downloadProgressContainer.addClass("arubaSign_downloadProgress_container");
        downloadProgressContainer.addClass("cg_alert");

        CGMenuBar.getMinimalMenuBarBuilder()
                .setAppTitle(i18n.get("update_download_progress"))
                .setIsMaximizable(false)
                .setIsMinimizable(false)
                .setParent(downloadProgressContainer)
                .setView(view)
                .setOnExitClick((event) -> {
                })
                .build();

        Paragraph downloadProgressLabel = new Paragraph("arubaSign_downloadProgress_label", downloadProgressContainer, view, () -> i18n.get("update_download_progress_label"));
        downloadProgressLabel.addClass("arubaSign_downloadProgress_label");

        DivContainer progressBarContainer = new DivContainer("arubaSign_progressBar_container", downloadProgressContainer, view);
        progressBarContainer.addClass("arubaSign_progressBar_container");
        progressBar = new DivContainer("arubaSign_progressBar", progressBarContainer, view);
        progressBar.addClass("arubaSign_progressBar");

        downloadPercentage = new Paragraph("arubaSign_downloadPercentage", progressBar, view);
        downloadPercentage.addClass("arubaSign_downloadPercentage");
        
        view.stopBuffering();
        
        // Registration is the same as for the inline view. A second registration adds the same
        // listener object again.
        currentDownloadValue.addListener(this.updateListener);
        updateListener.start();
    }

    /**
     * Ends the polling loop after its current sleep. The values already received are kept.
     */
    @Override
    public void stopDownloadListener() {
        if(updateListener != null){
            updateListener.stop();
        }
    }
    
    /**
     * Each call returns a new wrapper, but every instance writes the same shared observables, so
     * the listener sees updates from any of them.
     */
    @Override
    public CurrentDownloadProgress getCurrentDownloadProgress() {
        return new CurrentDownloadProgress();
    }

    @Override
    public TotalDownloadProgress getTotalDownloadProgress() {
        return new TotalDownloadProgress();
    }

    /**
     * Progress of the file being downloaded. setMaximum and setValue forward to the shared
     * observables, and the minimum is only stored locally.
     */
    public class CurrentDownloadProgress implements ProgressIndicator {

        double max;
        double min;
        double value;

        @Override
        public void setMaximum(double max) {
            this.max = max;
            currentDownloadMax.setValue(max);
        }

        @Override
        public void setMinimum(double min) {
            this.min = min;
        }

        @Override
        public void setValue(double val) {
            this.value = val;
            currentDownloadValue.setValue(value);
        }

        @Override
        public double getValue() {
            return value;
        }
    }

    /**
     * Overall progress across files. The value acts as the 1-based index of the current file, and
     * the maximum as the file count, as the percentage formula in DownloadListener uses them.
     */
    public class TotalDownloadProgress implements ProgressIndicator {

        double max;
        double min;
        double value;

        @Override
        public void setMaximum(double max) {
            this.max = max;
            totalDownloadMax.setValue(max);
        }

        @Override
        public void setMinimum(double min) {
            this.min = min;
        }

        @Override
        public void setValue(double val) {
            this.value = val;
            totalDownloadValue.setValue(value);
        }

        @Override
        public double getValue() {
            return value;
        }
    }

    /**
     * Tracks the highest download value seen for the current file and renders it as a percentage
     * on whichever progress bar was built last.
     */
    private class DownloadListener extends ObservableListener<Double> {

        /**
         * Lock guarding the pair downloadProgress/downloadFile between the observable callback and
         * the polling thread.
         */
        private final Object DOWNLOAD_PROGRESS = new Object();
        /**
         * Highest value seen so far for the current file.
         */
        private double downloadProgress = 0;
        /**
         * File index (totalDownloadValue) at which downloadProgress was last taken. A change of
         * index resets the high-water mark.
         */
        private double downloadFile = 0;
        /**
         * volatile, so a stop from another thread is seen by the polling loop on its next pass.
         */
        private volatile boolean running = true;

        /**
         * Called for each new current-file value. It keeps the larger value within a file, or
         * accepts any value once the file index changes.
         */
        @Override
        public void notify(Double value) {
            synchronized (DOWNLOAD_PROGRESS) {
                // Only increases within a file are kept, so the bar never moves backwards if a
                // smaller value arrives late or out of order; the next file starts from its own value.
                if (value > downloadProgress || downloadFile != totalDownloadValue.getValue()) {
                    // Example: file 1 reached 900. When file 2 reports 50, the index differs, so
                    // 50 replaces 900 even though it is smaller.
                    downloadProgress = value;
                    downloadFile = totalDownloadValue.getValue();
                }
            }
        }

        /**
         * Left empty: values are handled in notify.
         */
        @Override
        protected void run(Double value) {
        }

        /**
         * Only clears the flag. The thread exits after finishing its current sleep.
         */
        public void stop() {
            running = false;
        }

        /**
         * Starts a daemon thread that redraws the bar and its percentage every 500 ms until it
         * reaches 100% or stop is called. Setting running first lets a stopped listener be
         * restarted.
         */
        public void start() {
            running = true;
            Thread downloadListenereThread = new Thread(() -> {
                while (running) {
                    // Before a progress view is built, both targets are null, so the loop only
                    // sleeps.
                    if (downloadPercentage != null && progressBar != null) {
                        double val = 0;
                        synchronized (DOWNLOAD_PROGRESS) {
                            // The value is read under the lock and negatives are clamped to 0.
                            val = Math.max(0, downloadProgress);
                        }
                        // overall percentage: progress of the current file plus the files already completed
                        int perc = (int) ((100 * val) / (totalDownloadMax.getValue() * currentDownloadMax.getValue())
                                + (100 * (totalDownloadValue.getValue() - 1)) / totalDownloadMax.getValue());
                        // Worked example: 2 files (totalMax 2), file size 1000, second file
                        // (totalValue 2) at 500 gives 100*500/2000 = 25 plus 100*1/2 = 50, so 75%.
                        // The int cast truncates, so 74.9 shows as 74. Reaching 100 or more stops
                        // the loop and clamps the value to 100.
                        if (perc >= 100) {
                            stop();
                            perc = 100;
                        }
                        view.startBuffering();
                        progressBar.setStyle("width", perc + "%");
                        downloadPercentage.setInnerHTML(perc + "%");
                        view.stopBuffering();
                    }
                    try {
                        // An interrupt is logged and the loop continues while running stays true.
                        Thread.sleep(500);
                    } catch (InterruptedException ex) {
                        logger.info(ex.getMessage(), ex);
                    }
                }
            }, "DownloadListener");
            // Being a daemon, this thread doesn't keep the JVM alive once the window is gone.
            downloadListenereThread.setDaemon(true);
            downloadListenereThread.start();
        }
    }
    
    /**
     * Disables drag-and-drop and shows the overlay that hosts every alert and panel. It is not
     * counted: a single unlock undoes any number of lock calls.
     */
    private void lock() {
        view.setDragAndDropEnabled(false);
        stepContainer.setVisible(true);
    }
    
    /**
     * Re-enables drag-and-drop and hides the overlay, and with it any alert still inside.
     */
    private void unlock() {
        view.setDragAndDropEnabled(true);
        stepContainer.setVisible(false);
    }
    
    /**
     * Blocks until the single permit is free. If interrupted, it logs and returns without holding
     * the permit.
     */
    public void tryLock(){
        try {
            guiLockSemaphore.acquire();
        } catch (InterruptedException ex) {
            logger.error(ex.getMessage(), ex);
        }
    }
    
    /**
     * Returns the permit, letting a thread waiting in tryLock go on.
     */
    public void tryRelease(){
        guiLockSemaphore.release();
    }
    
    /**
     * Exposed to page scripts. When the tour finishes, the startup permit is released and the
     * deferred command-line files are finally loaded.
     */
    @JSFunction
    public void onIntroJsComplete() {
        tryRelease();
        addFilesToManage(cmdLine);
    }
}
