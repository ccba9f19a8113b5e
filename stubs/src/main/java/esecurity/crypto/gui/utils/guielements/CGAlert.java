/*
 * Stand-in for the alert box of the outside form library (not available): a box in the given
 * parent with a title, a text, an optional check box and its buttons. A button runs its listener
 * and closes the box; the close mark (X) runs the on-close listener and closes it.
 */
package esecurity.crypto.gui.utils.guielements;

import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

public final class CGAlert {

    public enum AlertType {
        INFORMATION, WARNING
    }

    private CGAlert() {
    }

    public static Builder builder(View view) {
        return new Builder(view);
    }

    public static class CGAlertButton {

        final String label;
        final boolean primary;
        final Listener<Event> listener;

        public CGAlertButton(String label, boolean primary, Listener<Event> listener) {
            this.label = label;
            this.primary = primary;
            this.listener = listener;
        }
    }

    public static class CGAlertCheckbox {

        final String label;
        final Listener<Event> listener;

        public CGAlertCheckbox(String label, Listener<Event> listener) {
            this.label = label;
            this.listener = listener;
        }
    }

    public static final class Builder {

        private final View view;
        private String alertId = "cg_alert";
        private DivContainer parent;
        private String title = "";
        private String bodyText = "";
        private AlertType type = AlertType.INFORMATION;
        private CGAlertCheckbox checkbox;
        private CGAlertButton primaryButton;
        private CGAlertButton secondaryButton;
        private Listener<Event> onClose;

        Builder(View view) {
            this.view = view;
        }

        public Builder setAlertId(String alertId) {
            this.alertId = alertId;
            return this;
        }

        public Builder setParent(DivContainer parent) {
            this.parent = parent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setBodyText(String bodyText) {
            this.bodyText = bodyText;
            return this;
        }

        public Builder setType(AlertType type) {
            this.type = type;
            return this;
        }

        public Builder setCheckbox(CGAlertCheckbox checkbox) {
            this.checkbox = checkbox;
            return this;
        }

        public Builder setPrimaryButton(CGAlertButton primaryButton) {
            this.primaryButton = primaryButton;
            return this;
        }

        public Builder setSecondaryButton(CGAlertButton secondaryButton) {
            this.secondaryButton = secondaryButton;
            return this;
        }

        public Builder setOnClose(Listener<Event> onClose) {
            this.onClose = onClose;
            return this;
        }

        public DivContainer build() {
            DivContainer alert = new DivContainer(alertId, parent, view);
            alert.addClass("cg_alert");
            alert.addClass(type.name().toLowerCase());
            new Button(alertId + "_close", alert, view, () -> "X").onClick(e -> close(alert, onClose, e));
            new Paragraph(alertId + "_title", alert, view, () -> "<b>" + (type == AlertType.WARNING ? "\u26a0 " : "") + title + "</b>");
            new Paragraph(alertId + "_body", alert, view, () -> bodyText);
            if (checkbox != null) {
                boolean[] checked = {false};
                Button box = new Button(alertId + "_checkbox", alert, view, () -> "\u2610 " + checkbox.label);
                box.onClick(e -> {
                    checked[0] = !checked[0];
                    box.setInnerHTML((checked[0] ? "\u2611 " : "\u2610 ") + checkbox.label);
                    checkbox.listener.notify(e);
                });
            }
            for (CGAlertButton b : new CGAlertButton[] {primaryButton, secondaryButton}) {
                if (b != null) {
                    Button button = new Button(alertId + (b == primaryButton ? "_primary" : "_secondary"), alert, view, () -> b.label);
                    button.addClass(b.primary ? "cg-button" : "cg-button-secondary");
                    button.onClick(e -> close(alert, b.listener, e));
                }
            }
            return alert;
        }

        private static void close(DivContainer alert, Listener<Event> listener, Event event) {
            alert.remove();
            if (listener != null) {
                listener.notify(event);
            }
        }
    }
}
