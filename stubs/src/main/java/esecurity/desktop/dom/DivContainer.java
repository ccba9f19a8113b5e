/*
 * Stand-in for the block element of the outside desktop toolkit (not available): a panel whose
 * block children are stacked and whose other children follow each other on lines.
 */
package esecurity.desktop.dom;

import esecurity.desktop.FragmentController;
import esecurity.desktop.View;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Scrollable;

public class DivContainer extends DOMElement {

    public DivContainer(String id, DOMElement parent, View view) {
        super(id, parent, view, new BlockPanel());
    }

    public DivContainer(String id, String parentId, View view) {
        this(id, view.getElementById(parentId), view);
    }

    /** The fragment builds its elements inside this container. */
    public void setInnerPageFragment(FragmentController fragment) {
        fragment.build(this);
    }

    @Override
    protected void layoutChildren() {
        JComponent panel = component;
        panel.removeAll();
        JPanel line = null;
        if (!innerHTML.isEmpty()) {
            line = line(panel);
            line.add(new JLabel(html(innerHTML)));
        }
        for (DOMElement child : children) {
            if (!child.inFlow()) {
                continue;
            }
            if (child.isBlock()) {
                line = child.visible ? null : line;
                child.component.setAlignmentX(0f);
                panel.add(child.component);
            } else {
                if (line == null) {
                    line = line(panel);
                }
                line.add(child.component);
            }
        }
        panel.revalidate();
        panel.repaint();
    }

    private static JPanel line(JComponent panel) {
        JPanel line = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 2)) {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
            }
        };
        line.setOpaque(false);
        line.setAlignmentX(0f);
        panel.add(line);
        return line;
    }

    static final class BlockPanel extends JPanel implements Scrollable {

        BlockPanel() {
            setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
            setOpaque(false);
        }

        @Override
        public Dimension getMaximumSize() {
            return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
        }

        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visible, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visible, int orientation, int direction) {
            return visible.height;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return getParent() != null && getPreferredSize().height < getParent().getHeight();
        }
    }
}
