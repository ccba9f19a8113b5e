/*
 * Stand-in for a page element of the outside desktop toolkit (not available). The element keeps
 * its id, classes, styles, attributes, visibility and children, and is shown by a Swing component;
 * changes reach the component on the Swing thread. As on a page, onClick sets the element's click
 * handler (replacing the one before), listeners can be added beside it, and clicks bubble to the
 * parent.
 */
package esecurity.desktop.dom;

import esecurity.desktop.Event;
import esecurity.desktop.Listener;
import esecurity.desktop.View;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

public abstract class DOMElement {

    protected final String id;
    protected final View view;
    protected final JComponent component;
    protected volatile DOMElement parent;
    protected final List<DOMElement> children = new CopyOnWriteArrayList<>();
    protected final Set<String> classes = new CopyOnWriteArraySet<>();
    private final Map<String, String> style = new ConcurrentHashMap<>();
    private final Map<String, String> attributes = new ConcurrentHashMap<>();
    private volatile Listener<Event> onClick;
    private final List<Listener<Event>> clickListeners = new CopyOnWriteArrayList<>();
    protected volatile boolean visible = true;
    protected volatile String innerHTML = "";

    protected DOMElement(String id, DOMElement parent, View view, JComponent component) {
        this.id = id;
        this.view = view;
        this.component = component;
        if (!(component instanceof AbstractButton)) {
            component.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    click(new Event());
                }
            });
        }
        view.register(this);
        if (parent != null) {
            parent.appendChild(this);
        }
    }

    public String getId() {
        return id;
    }

    public JComponent component() {
        return component;
    }

    public void addClass(String name) {
        classes.add(name);
        View.ui(this::layoutChildren);
    }

    public void removeClass(String name) {
        classes.remove(name);
        View.ui(this::layoutChildren);
    }

    public void setStyle(String property, String value) {
        style.put(property, value);
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }

    public String getAttribute(String name) {
        return attributes.get(name);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        View.ui(() -> {
            component.setVisible(visible);
            if (parent != null) {
                parent.layoutChildren();
            }
        });
    }

    public boolean isDisplayed() {
        return visible;
    }

    /** Replaces the element's content (and children) with the given HTML text. */
    public void setInnerHTML(String html) {
        for (DOMElement child : children) {
            child.parent = null;
            view.unregister(child);
        }
        children.clear();
        innerHTML = html == null ? "" : html;
        View.ui(this::layoutChildren);
    }

    public void appendChild(DOMElement child) {
        DOMElement old = child.parent;
        if (old != null) {
            old.children.remove(child);
            View.ui(old::layoutChildren);
        }
        child.parent = this;
        children.add(child);
        View.ui(this::layoutChildren);
    }

    public void onClick(Listener<Event> handler) {
        onClick = handler;
    }

    public void addClickListener(Listener<Event> listener) {
        clickListeners.add(listener);
    }

    public void remove() {
        DOMElement old = parent;
        if (old != null) {
            old.children.remove(this);
            parent = null;
            View.ui(old::layoutChildren);
        }
        view.unregister(this);
    }

    /** A click on the element: its handler and listeners run, then its parent's (unless it stops there). */
    public void click(Event event) {
        Listener<Event> handler = onClick;
        if (handler != null) {
            handler.notify(event);
        }
        for (Listener<Event> listener : clickListeners) {
            listener.notify(event);
        }
        if (bubbles() && parent != null) {
            parent.click(event);
        }
    }

    protected boolean bubbles() {
        return true;
    }

    /** Block elements start a new line of their parent; others follow on the same line. */
    protected boolean isBlock() {
        return true;
    }

    /** Elements not in flow are placed by themselves, not by their parent. */
    protected boolean inFlow() {
        return true;
    }

    /** Puts the children's components (and the inner HTML) into this element's component. */
    protected void layoutChildren() {
    }

    static String html(String text) {
        return "<html>" + text + "</html>";
    }
}
