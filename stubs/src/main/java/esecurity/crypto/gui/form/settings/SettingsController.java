/*
 * Stand-in for the settings panel of the outside form library (not available): a plain panel with
 * a few of the user's settings, each changed by clicking it. "Salva" stores them (USER priority),
 * saves the settings file, runs the save-configuration events and the saved callback, then
 * closes; "Chiudi" closes without saving.
 */
package esecurity.crypto.gui.form.settings;

import esecurity.crypto.gui.events.FixedEvent;
import esecurity.crypto.gui.properties.ClientProperties;
import esecurity.crypto.gui.properties.UserProperties;
import esecurity.crypto.gui.utils.Property;
import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SettingsController {

    private final DivContainer panel;
    private final Map<Property, String> values = new LinkedHashMap<>();
    private volatile Runnable onClose;

    public SettingsController(DivContainer parent, View view, Runnable onSaved) {
        ClientProperties properties = ClientProperties.getInstance();
        panel = new DivContainer("settings_panel", parent, view);
        panel.addClass("cg_alert");
        new Paragraph("settings_title", panel, view, () -> "<b>Impostazioni</b>");
        choice(view, "Lingua", UserProperties.LANGUAGE, Arrays.asList("IT", "EN"), properties.get(UserProperties.LANGUAGE, "IT"));
        choice(view, "Livello di log", UserProperties.LOG_LEVEL, Arrays.asList("NONE", "ERROR", "WARN", "INFO", "DEBUG", "TRACE"),
                properties.get(UserProperties.LOG_LEVEL, "NONE"));
        for (UserProperties tab : new UserProperties[] {UserProperties.SHOW_MARCA, UserProperties.SHOW_CIFRA, UserProperties.SHOW_DECIFRA}) {
            choice(view, "Scheda " + tab.name().substring(5).toLowerCase() + " all'avvio", tab, Arrays.asList("true", "false"),
                    properties.get(tab, "false"));
        }
        DivContainer buttons = new DivContainer("settings_buttons", panel, view);
        new Button("settings_save", buttons, view, () -> "Salva").onClick(e -> {
            values.forEach((key, value) -> properties.set(key, value, ClientProperties.Priority.USER));
            try {
                properties.save();
            } catch (IOException ex) {
                System.err.println(ex.getMessage());
            }
            FixedEvent.fireSaveConfiguration();
            onSaved.run();
            close();
        });
        new Button("settings_close", buttons, view, () -> "Chiudi").onClick(e -> close());
    }

    private void choice(View view, String label, Property key, List<String> options, String current) {
        values.put(key, options.contains(current) ? current : options.get(0));
        DivContainer row = new DivContainer("settings_row_" + key.getValue(), panel, view);
        Button button = new Button("settings_" + key.getValue(), row, view, () -> label + ": " + values.get(key));
        button.onClick(e -> {
            values.put(key, options.get((options.indexOf(values.get(key)) + 1) % options.size()));
            button.setInnerHTML(label + ": " + values.get(key));
        });
    }

    private void close() {
        if (onClose != null) {
            onClose.run();
        }
    }

    public void onClose(Runnable onClose) {
        this.onClose = onClose;
    }

    public void remove() {
        panel.remove();
    }
}
