/*
 * Draws certificate tree rows with one JLabel that is set up again for every row. The text comes
 * from the node's user object, the icon from a CertTreeItem, and the colors from the look and
 * feel's Tree settings, which are read once in the constructor. The renderer call stores the row's
 * selection flag so the paint that follows can fill the background after the icon and outline
 * selected rows.
 */
package it.ralvanex.arubasign.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;

final class CertTreeCellRenderer extends JLabel implements TreeCellRenderer {

    private Color selectionForeground;
    private Color textForeground;
    private Color selectionBackground;
    private Color textBackground;
    private Color selectionBorderColor;
    private boolean selected;

    /**
     * Every node must be a DefaultMutableTreeNode or the cast fails. A Boolean user object marks a
     * node that is still loading and gets a placeholder text in place of its toString.
     */
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
        DefaultMutableTreeNode myNodeObj = (DefaultMutableTreeNode) value;
        Object obj = myNodeObj.getUserObject();

        setText(obj.toString());
        if (obj instanceof Boolean) {
            setText("Retrieving data...");
        }
        if (obj instanceof CertTreeItem) {
            CertTreeItem treeItem = (CertTreeItem) obj;
            // The icon follows expansion, not selection: an expanded item shows its selected icon.
            if (expanded) {
                setIcon(treeItem.getSelectedIcon());
            } else {
                setIcon(treeItem.getIcon());
            }
        } else {
            setIcon(null);
        }

        setFont(tree.getFont());
        setForeground(selected ? selectionForeground : textForeground);
        setBackground(selected ? selectionBackground : textBackground);
        // The same label paints every row, so the flag of the row just configured is kept for
        // paintComponent.
        this.selected = selected;
        return this;
    }

    @Override
    public final void paintComponent(Graphics g) {
        Color bColor = getBackground();
        Icon icon = getIcon();
        g.setColor(bColor);
        int offset = 0;
        if (icon != null && getText() != null) {
            // The background starts past the icon and gap. For example, a 16-pixel icon with a
            // 4-pixel gap gives offset 20, so a 100-wide cell is filled from x 20 to 98.
            offset = (icon.getIconWidth() + getIconTextGap());
        }
        g.fillRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        if (selected) {
            g.setColor(selectionBorderColor);
            g.drawRect(offset, 0, getWidth() - 1 - offset, getHeight() - 1);
        }
        super.paintComponent(g);
    }

    public CertTreeCellRenderer(frmShowCert app) {
        selectionForeground = UIManager.getColor("Tree.selectionForeground");
        textForeground = UIManager.getColor("Tree.textForeground");
        selectionBackground = UIManager.getColor("Tree.selectionBackground");
        textBackground = UIManager.getColor("Tree.textBackground");
        selectionBorderColor = UIManager.getColor("Tree.selectionBorderColor");

        // Because the label is not opaque, JLabel paints no background of its own, and the offset
        // fill in paintComponent is the only one.
        setOpaque(false);
    }
}
