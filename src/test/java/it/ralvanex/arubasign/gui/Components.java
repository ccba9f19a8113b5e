package it.ralvanex.arubasign.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.AbstractButton;

/** Finds what a user sees in a window: a component of a type, or a button by its text. */
final class Components {

    private Components() {
    }

    /** The component itself or the first one inside it of this type, or null. */
    static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The component itself or the first button inside it with this text, or null. */
    static AbstractButton button(Component component, String text) {
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText())) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = button(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for a showing window that is or holds a component of type; that component. */
    static <T> T showing(Class<T> type) throws Exception {
        for (int i = 0; i < 200; i++) {
            Object[] found = new Object[1];
            EventQueue.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    found[0] = found[0] == null && window.isShowing() ? find(window, type) : found[0];
                }
            });
            if (found[0] != null) {
                return type.cast(found[0]);
            }
            Thread.sleep(50);
        }
        throw new AssertionError(type.getSimpleName() + " non mostrato");
    }
}
