/*
 * Stand-in for the small title bar of the outside form library (not available): the title and a
 * close button.
 */
package esecurity.crypto.gui.utils.guielements;

import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.View;
import esecurity.desktop.dom.Button;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.dom.Paragraph;

public final class CGMenuBar {

    private CGMenuBar() {
    }

    public static Builder getMinimalMenuBarBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String appTitle = "";
        private DivContainer parent;
        private View view;
        private Listener<Event> onExitClick;

        public Builder setAppTitle(String appTitle) {
            this.appTitle = appTitle;
            return this;
        }

        public Builder setIsMaximizable(boolean maximizable) {
            return this;
        }

        public Builder setIsMinimizable(boolean minimizable) {
            return this;
        }

        public Builder setParent(DivContainer parent) {
            this.parent = parent;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setOnExitClick(Listener<Event> onExitClick) {
            this.onExitClick = onExitClick;
            return this;
        }

        public DivContainer build() {
            DivContainer bar = new DivContainer(parent.getId() + "_menuBar", parent, view);
            new Paragraph(bar.getId() + "_title", bar, view, () -> "<b>" + appTitle + "</b>");
            new Button(bar.getId() + "_exit", bar, view, () -> "X").onClick(onExitClick);
            return bar;
        }
    }
}
