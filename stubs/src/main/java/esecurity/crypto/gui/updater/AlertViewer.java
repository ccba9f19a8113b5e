/*
 * Stand-in for the updater's view of the outside form library (not available): what the updater
 * asks of the application's window.
 */
package esecurity.crypto.gui.updater;

import esecurity.crypto.gui.utils.guielements.CGAlert;
import esecurity.desktop.Event;
import esecurity.desktop.Listener;

public interface AlertViewer {

    void requestDownloadUpdate(Updater.Update update, Listener<Event> onDownload);

    void requestApplyUpdate(Updater.Update update, Listener<Event> onApply);

    void showLinkToRalvaNex(String url);

    void showMessage(String title, String message, CGAlert.AlertType type);

    void stopDownloadListener();

    ProgressIndicator getCurrentDownloadProgress();

    ProgressIndicator getTotalDownloadProgress();

    void setTitle(String title);

    String getTitle();
}
