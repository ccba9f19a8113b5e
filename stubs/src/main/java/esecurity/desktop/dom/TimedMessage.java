/*
 * Stand-in for the timed message of the outside desktop toolkit (not available): a box shown over
 * the page at its position for its duration.
 */
package esecurity.desktop.dom;

import esecurity.desktop.View;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public class TimedMessage extends DivContainer {

    private volatile int x;
    private volatile int y;
    private volatile int duration = 3000;

    public TimedMessage(String id, DOMElement parent, View view, Object options) {
        super(id, parent, view);
        visible = false;
        View.ui(() -> {
            component.setOpaque(true);
            component.setBackground(new Color(255, 255, 225));
            component.setBorder(BorderFactory.createLineBorder(Color.GRAY));
            component.setVisible(false);
            JLayeredPane layers = SwingUtilities.getRootPane(view.getBody().component()).getLayeredPane();
            layers.add(component, JLayeredPane.POPUP_LAYER);
        });
    }

    @Override
    protected boolean inFlow() {
        return false;
    }

    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public void setDuration(int milliseconds) {
        this.duration = milliseconds;
    }

    public void setClass(String name) {
        classes.clear();
        classes.add(name);
    }

    public void removeCustomClass(String name) {
        classes.remove(name);
    }

    public void show() {
        visible = true;
        View.ui(() -> {
            component.setSize(component.getPreferredSize());
            component.setLocation(Math.max(0, x), Math.max(0, y));
            component.setVisible(true);
            component.validate();
            Timer timer = new Timer(duration, e -> {
                visible = false;
                component.setVisible(false);
            });
            timer.setRepeats(false);
            timer.start();
        });
    }
}
