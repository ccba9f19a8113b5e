/*
 * Stand-in for the application events of the outside form library (not available): what runs each
 * time the settings are saved from the settings panel.
 */
package esecurity.crypto.gui.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class FixedEvent {

    private static final List<Runnable> SAVE_CONFIGURATION = new CopyOnWriteArrayList<>();

    private FixedEvent() {
    }

    public static void addSaveConfigurationEvent(Runnable event) {
        SAVE_CONFIGURATION.add(event);
    }

    public static void fireSaveConfiguration() {
        SAVE_CONFIGURATION.forEach(Runnable::run);
    }
}
