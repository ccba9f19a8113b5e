/*
 * Stand-in for the button of the outside desktop toolkit (not available): a Swing button whose
 * text is its label (and the text of the images inside it that are shown). A class "active" makes
 * it bold. Its clicks do not bubble.
 */
package esecurity.desktop.dom;

import esecurity.desktop.Event;
import esecurity.desktop.Region;
import esecurity.desktop.View;

import java.awt.Font;
import java.awt.Rectangle;
import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class Button extends DOMElement {

    private final Supplier<String> label;

    public Button(String id, DOMElement parent, View view, Supplier<String> label) {
        super(id, parent, view, new JButton());
        this.label = label;
        ((JButton) component).addActionListener(e -> click(new Event()));
        View.ui(this::layoutChildren);
    }

    @Override
    protected boolean bubbles() {
        return false;
    }

    @Override
    protected boolean isBlock() {
        return false;
    }

    @Override
    protected void layoutChildren() {
        JButton button = (JButton) component;
        StringBuilder text = new StringBuilder(!innerHTML.isEmpty() || label == null ? innerHTML : label.get());
        Icon icon = null;
        for (DOMElement child : children) {
            if (child instanceof Image && child.visible) {
                text.append(' ').append(((Image) child).text());
                icon = icon == null ? ((Image) child).icon() : icon;
            }
        }
        button.setText(text.toString());
        button.setIcon(icon);
        button.setFont(button.getFont().deriveFont(classes.contains("active") ? Font.BOLD : Font.PLAIN));
    }

    /** The button's rectangle in the page's body. */
    public Region getBoundingClientRect() {
        return View.uiGet(() -> {
            view.getBody().component().getTopLevelAncestor().validate();
            Rectangle r = component.getParent() == null ? component.getBounds()
                    : SwingUtilities.convertRectangle(component.getParent(), component.getBounds(), view.getBody().component());
            return new Region(r.x, r.y, r.width, r.height);
        });
    }
}
