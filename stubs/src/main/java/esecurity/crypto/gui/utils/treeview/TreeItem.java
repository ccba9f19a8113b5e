/*
 * Stand-in for the tree item of the outside form library (not available): a label and the data
 * it stands for.
 */
package esecurity.crypto.gui.utils.treeview;

public class TreeItem {

    private final String label;
    private final Object data;

    public TreeItem(String label, Object data) {
        this.label = label;
        this.data = data;
    }

    public Object getData() {
        return data;
    }

    @Override
    public String toString() {
        return label;
    }
}
