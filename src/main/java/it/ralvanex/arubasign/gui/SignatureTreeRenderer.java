package it.ralvanex.arubasign.gui;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of the verification tree: the text of the node and, for signers and marks,
 * the icon of their IconItem (the alternate icon while the node is expanded).
 */
final class SignatureTreeRenderer extends DefaultTreeCellRenderer {

    SignatureTreeRenderer(frmVerify verify) {
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean isLeaf, int row, boolean hasFocus) {
        super.getTreeCellRendererComponent(tree, value, selected, expanded, isLeaf, row, hasFocus);
        Object obj = ((DefaultMutableTreeNode) value).getUserObject();
        if (obj instanceof IconItem) {
            setIcon(expanded ? ((IconItem) obj).getAlternateIcon() : ((IconItem) obj).getIcon());
        }
        return this;
    }
}
