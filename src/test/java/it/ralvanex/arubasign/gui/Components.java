package it.ralvanex.arubasign.gui;

import java.awt.Component;
import java.awt.Container;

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
}
