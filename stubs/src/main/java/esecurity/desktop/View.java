/*
 * Stand-in for the window of the outside desktop toolkit (esecurity.desktop, not available; the
 * real one shows an HTML page in a browser). This plain stand-in shows the page's element tree as
 * Swing components in a window. Scripts given to execute/evaluate are recorded; of their language
 * it runs only calls of functions defined in the page's scripts, assignments of names, calls of
 * the controller's @JSFunction methods and the introJs tour (see intro.js beside the page).
 */
package esecurity.desktop;

import esecurity.desktop.annotation.JSFunction;
import esecurity.desktop.dom.DOMElement;
import esecurity.desktop.dom.DivContainer;
import esecurity.desktop.swt.DragAndDropInnerArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Point2D;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class View {

    private static final Logger LOG = Logger.getLogger(View.class.getName());
    private static final Pattern FUNCTION = Pattern.compile("function\\s+(\\w+)\\s*\\(\\s*\\)\\s*\\{([^}]*)\\}");
    private static final Pattern CALL = Pattern.compile("(\\w+)\\(\\s*\\)");
    private static final Pattern ASSIGN = Pattern.compile("(?:var\\s+)?(\\w+)\\s*=\\s*(\\w+)");
    private static final Object OPEN = new Object();
    private static int openViews;

    private final BaseController controller;
    private final JFrame frame;
    private final DivContainer body;
    private final Map<String, DOMElement> elements = new ConcurrentHashMap<>();
    private final List<String> executed = new CopyOnWriteArrayList<>();
    private final Map<String, String> functions = new ConcurrentHashMap<>();
    private final Map<String, String> variables = new ConcurrentHashMap<>();
    private final List<DragAndDropInnerArea> dropAreas = new CopyOnWriteArrayList<>();
    private final List<Listener<Event>> showListeners = new CopyOnWriteArrayList<>();
    private final List<Listener<Event>> closeListeners = new CopyOnWriteArrayList<>();
    private volatile boolean dragAndDropEnabled = true;
    private boolean loaded;
    private Dimension lastSize;

    View(BaseController controller, String title, boolean decorated, Region area, byte[] image) {
        this.controller = controller;
        frame = new JFrame(title);
        frame.setUndecorated(true);
        frame.getRootPane().setWindowDecorationStyle(decorated ? JRootPane.FRAME : JRootPane.NONE);
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.setBounds(area.getX(), area.getY(), area.getWidth(), area.getHeight());
        try {
            if (image != null) {
                frame.setIconImage(ImageIO.read(new ByteArrayInputStream(image)));
            }
        } catch (Exception ex) {
            LOG.log(Level.WARNING, "icona non leggibile", ex);
        }
        body = new DivContainer(controller.getBodyId(false), (DOMElement) null, this);
        JScrollPane scroll = new JScrollPane(body.component());
        frame.setContentPane(scroll);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                closeListeners.forEach(l -> l.notify(new Event()));
                frame.dispose();
            }

            @Override
            public void windowClosed(WindowEvent e) {
                synchronized (OPEN) {
                    openViews--;
                    OPEN.notifyAll();
                }
            }
        });
        scroll.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension size = scroll.getSize();
                if (lastSize != null && lastSize.width > 0 && lastSize.height > 0) {
                    Point2D ratio = new Point2D.Double((double) size.width / lastSize.width, (double) size.height / lastSize.height);
                    dropAreas.forEach(a -> a.resized(ratio));
                }
                lastSize = size;
            }
        });
        new DropTarget(body.component(), DnDConstants.ACTION_COPY, new DropHandler());
        for (String script : controller.scripts == null ? new ArrayList<String>() : controller.scripts) {
            loadScript(script);
        }
    }

    /** Runs r on the Swing thread: at once when called there, else after what is queued. */
    public static void ui(Runnable r) {
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /** Runs s on the Swing thread and waits for its result. */
    public static <T> T uiGet(Supplier<T> s) {
        if (SwingUtilities.isEventDispatchThread()) {
            return s.get();
        }
        List<T> result = new ArrayList<>();
        try {
            SwingUtilities.invokeAndWait(() -> result.add(s.get()));
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
        return result.get(0);
    }

    /** Blocks until every window shown has been closed. */
    public static void awaitAllClosed() throws InterruptedException {
        synchronized (OPEN) {
            while (openViews > 0) {
                OPEN.wait();
            }
        }
    }

    public DivContainer getBody() {
        return body;
    }

    public void register(DOMElement element) {
        elements.put(element.getId(), element);
    }

    public void unregister(DOMElement element) {
        elements.remove(element.getId(), element);
    }

    public DOMElement getElementById(String id) {
        return elements.get(id);
    }

    /** The scripts given to execute and evaluate, in order. */
    public List<String> getExecutedScripts() {
        return executed;
    }

    public void startBuffering() {
    }

    public void stopBuffering() {
        redraw();
    }

    public void redraw() {
        ui(() -> {
            frame.getContentPane().revalidate();
            frame.repaint();
        });
    }

    public void execute(String script) {
        executed.add(script);
        run(script, 0);
    }

    public Object evaluate(String script) {
        execute(script);
        return null;
    }

    public int getInnerCurrentWidth() {
        return uiGet(() -> frame.getContentPane().getWidth());
    }

    public int getInnerCurrentHeight() {
        return uiGet(() -> frame.getContentPane().getHeight());
    }

    public int getShellWidth() {
        return uiGet(frame::getWidth);
    }

    public int getShellHeight() {
        return uiGet(frame::getHeight);
    }

    public void setDimension(int width, int height) {
        ui(() -> frame.setSize(width, height));
    }

    public void setTitle(String title) {
        ui(() -> frame.setTitle(title));
    }

    public void minimize(boolean minimize) {
        ui(() -> frame.setExtendedState(minimize ? Frame.ICONIFIED : Frame.NORMAL));
    }

    public void forceActive() {
        ui(() -> {
            frame.toFront();
            frame.requestFocus();
        });
    }

    public void setActive() {
        ui(frame::toFront);
    }

    public void centerOnScreen() {
        ui(() -> frame.setLocationRelativeTo(null));
    }

    /** Shows the window; the first time, the page is loaded: documentOnLoad() runs. */
    public void show() {
        ui(() -> {
            frame.setVisible(true);
            synchronized (OPEN) {
                openViews++;
            }
            showListeners.forEach(l -> l.notify(new Event()));
            if (!loaded) {
                loaded = true;
                controller.documentOnLoad();
                redraw();
            }
        });
    }

    public void onShow(Listener<Event> listener) {
        showListeners.add(listener);
    }

    public void onClose(Listener<Event> listener) {
        closeListeners.add(listener);
    }

    public void setDragAndDropEnabled(boolean enabled) {
        dragAndDropEnabled = enabled;
    }

    public void setEventListenerById(String id, DOMEvent type, Listener<Event> listener, boolean capture) {
        DOMElement element = getElementById(id);
        if (element != null && type == DOMEvent.CLICK) {
            element.addClickListener(listener);
        }
    }

    public void addDragAndDropInnerArea(DragAndDropInnerArea area) {
        dropAreas.add(area);
    }

    public void removeDragAndDropInnerArea(DragAndDropInnerArea area) {
        dropAreas.remove(area);
    }

    /** A drag over the page at (x, y) of the body: the inner area under it is entered. */
    void dragOver(int x, int y, DragAndDropInnerArea[] current) {
        for (DragAndDropInnerArea area : dropAreas) {
            if (area.getArea() != null && area.getArea().contains(x, y)) {
                if (current[0] != area) {
                    current[0] = area;
                    area.entered();
                }
                return;
            }
        }
        current[0] = null;
    }

    /** Files dropped on the page go to the controller's drop listener. */
    public void drop(List<File> files) {
        if (dragAndDropEnabled && controller.dropListener != null) {
            controller.dropListener.notify(new DropEvent(files));
        }
    }

    private void loadScript(String path) {
        try (InputStream in = View.class.getResourceAsStream(path)) {
            if (in == null) {
                LOG.warning("script non trovato: " + path);
                return;
            }
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8)
                    .replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("//[^\n]*", "");
            Matcher m = FUNCTION.matcher(text);
            while (m.find()) {
                functions.put(m.group(1), m.group(2));
            }
            run(FUNCTION.matcher(text).replaceAll(""), 0);
        } catch (Exception ex) {
            LOG.log(Level.WARNING, "script non leggibile: " + path, ex);
        }
    }

    private void run(String script, int depth) {
        // Every semicolon splits a statement, even one inside a string. A call with arguments
        // matches none of the forms below, so it is skipped, where a browser's script engine would
        // run it. Nesting of page functions stops at a depth of 8.
        for (String statement : script.split(";")) {
            String s = statement.trim();
            Matcher call = CALL.matcher(s);
            Matcher assign = ASSIGN.matcher(s);
            if (s.startsWith("introJs(") && s.endsWith(".start()")) {
                ui(() -> showTour(s));
            } else if (call.matches() && depth < 8) {
                String functionBody = functions.get(call.group(1));
                if (functionBody != null) {
                    run(functionBody, depth + 1);
                } else {
                    callJSFunction(call.group(1));
                }
            } else if (assign.matches()) {
                // Only a single word on the right is kept, and it is kept as text. JavaScript
                // would evaluate the right side, so a quoted string or an expression assigned to a
                // name is not recorded here at all.
                variables.put(assign.group(1), assign.group(2));
            }
        }
    }

    private void callJSFunction(String name) {
        for (Method method : controller.getClass().getMethods()) {
            if (method.isAnnotationPresent(JSFunction.class) && method.getName().equals(name) && method.getParameterCount() == 0) {
                ui(() -> {
                    try {
                        method.invoke(controller);
                    } catch (Exception ex) {
                        LOG.log(Level.SEVERE, "errore in " + name, ex);
                    }
                });
            }
        }
    }

    private static String option(String script, String name, String def) {
        // Only a double-quoted value is read. A label written in single quotes, which JavaScript
        // also allows, is missed and the default is used.
        Matcher m = Pattern.compile(name + ":\\s*\"([^\"]*)\"").matcher(script);
        return m.find() ? m.group(1) : def;
    }

    /**
     * The introJs tour: the elements with data-step and data-intro, in step order. At the end
     * ("done") the function named by introJsOnComplete, if any, is called.
     */
    private void showTour(String script) {
        List<DOMElement> steps = elements.values().stream()
                .filter(e -> e.getAttribute("data-step") != null && e.getAttribute("data-intro") != null)
                .sorted(Comparator.comparingInt(e -> Integer.parseInt(e.getAttribute("data-step"))))
                .collect(Collectors.toList());
        if (steps.isEmpty()) {
            return;
        }
        String next = option(script, "nextLabel", "Next");
        String done = option(script, "doneLabel", "Done");
        // The tour is a plain dialog beside the window and does not highlight the step's element,
        // unlike intro.js, which highlights each element as its step is shown.
        JDialog dialog = new JDialog(frame, "introJs", false);
        dialog.setUndecorated(true);
        dialog.getRootPane().setWindowDecorationStyle(JRootPane.PLAIN_DIALOG);
        JLabel text = new JLabel();
        text.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        JButton prev = new JButton(option(script, "prevLabel", "Back"));
        JButton forward = new JButton();
        int[] index = {0};
        Runnable update = () -> {
            // Images are removed from data-intro, and the rest goes into a Swing label, which
            // renders only simple HTML. intro.js shows the step's data-intro HTML as given, images
            // included.
            String intro = steps.get(index[0]).getAttribute("data-intro").replaceAll("<img[^>]*>", "");
            text.setText("<html><div style='width:380px'>" + (index[0] + 1) + "/" + steps.size() + " " + intro + "</div></html>");
            prev.setEnabled(index[0] > 0);
            forward.setText(index[0] == steps.size() - 1 ? done : next);
            dialog.pack();
        };
        prev.addActionListener(e -> {
            index[0]--;
            update.run();
        });
        forward.addActionListener(e -> {
            if (index[0] < steps.size() - 1) {
                index[0]++;
                update.run();
            } else {
                dialog.dispose();
                String callback = variables.get("introJsOnComplete");
                if (callback != null) {
                    run(callback + "()", 0);
                }
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(prev);
        buttons.add(forward);
        dialog.getContentPane().add(text, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        update.run();
        dialog.setLocationRelativeTo(frame);
        dialog.setVisible(true);
    }

    /** Drags over the page: enter/leave go to the controller, inner areas get their own enter. */
    private final class DropHandler extends DropTargetAdapter {

        private final DragAndDropInnerArea[] current = new DragAndDropInnerArea[1];

        @Override
        public void dragEnter(DropTargetDragEvent e) {
            if (!dragAndDropEnabled) {
                e.rejectDrag();
            } else if (controller.onDragEnter != null) {
                controller.onDragEnter.run();
            }
        }

        @Override
        public void dragOver(DropTargetDragEvent e) {
            if (!dragAndDropEnabled) {
                e.rejectDrag();
                return;
            }
            View.this.dragOver(e.getLocation().x, e.getLocation().y, current);
        }

        @Override
        public void dragExit(DropTargetEvent e) {
            current[0] = null;
            if (controller.onDragLeave != null) {
                controller.onDragLeave.run();
            }
        }

        @Override
        @SuppressWarnings("unchecked")
        public void drop(DropTargetDropEvent e) {
            current[0] = null;
            if (!dragAndDropEnabled) {
                e.rejectDrop();
                return;
            }
            try {
                if (!e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                    throw new IllegalArgumentException("not files");
                }
                e.acceptDrop(DnDConstants.ACTION_COPY);
                View.this.drop((List<File>) e.getTransferable().getTransferData(DataFlavor.javaFileListFlavor));
                e.dropComplete(true);
            } catch (Exception ex) {
                e.dropComplete(false);
                if (controller.onDragError != null) {
                    controller.onDragError.run();
                }
            }
        }
    }
}
