/*
 * Stand-in for the information panel of the outside form library (not available): the version and
 * build it is given, and a close button.
 */
package esecurity.crypto.gui.infopanel;

import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

public class InfoPanelController {

    private final DivContainer panel;
    private volatile Runnable onClose;

    public InfoPanelController(DivContainer parent, String version, String build, View view) {
        panel = new DivContainer("info_panel", parent, view);
        panel.addClass("cg_alert");
        new Paragraph("info_title", panel, view, () -> "<b>Informazioni</b>");
        new Paragraph("info_version", panel, view, () -> "Versione " + version + " (build " + build + ")");
        new Button("info_close", panel, view, () -> "Chiudi").onClick(e -> {
            if (onClose != null) {
                onClose.run();
            }
        });
    }

    public void onClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public void remove() {
        panel.remove();
    }
}
