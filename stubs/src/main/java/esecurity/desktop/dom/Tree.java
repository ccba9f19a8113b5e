/*
 * Stand-in for the tree of the outside desktop toolkit (not available): a Swing tree of its nodes;
 * selecting a node tells the selection listeners.
 */
package esecurity.desktop.dom;

import esecurity.desktop.Listener;
import esecurity.desktop.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class Tree extends DOMElement {

    private volatile List<TreeNode> nodes = new ArrayList<>();
    private final List<Listener<TreeNode>> selectionListeners = new CopyOnWriteArrayList<>();

    public Tree(String id, DOMElement parent, View view) {
        super(id, parent, view, new JTree(new DefaultMutableTreeNode()));
        JTree tree = (JTree) component;
        tree.setRootVisible(false);
        tree.addTreeSelectionListener(e -> {
            Object selected = tree.getLastSelectedPathComponent();
            TreeNode node = selected == null ? null : (TreeNode) ((DefaultMutableTreeNode) selected).getUserObject();
            selectionListeners.forEach(l -> l.notify(node));
        });
    }

    public List<TreeNode> getChildren() {
        return nodes;
    }

    public void setChildren(List<TreeNode> nodes) {
        this.nodes = nodes;
        View.ui(() -> {
            DefaultMutableTreeNode root = new DefaultMutableTreeNode();
            nodes.forEach(n -> root.add(swing(n)));
            JTree tree = (JTree) component;
            tree.setModel(new DefaultTreeModel(root));
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        });
    }

    public void onSelect(Listener<TreeNode> listener) {
        selectionListeners.add(listener);
    }

    private static DefaultMutableTreeNode swing(TreeNode node) {
        DefaultMutableTreeNode s = new DefaultMutableTreeNode(node);
        node.children.forEach(c -> s.add(swing(c)));
        return s;
    }
}
