/*
 * Stand-in for the tree node of the outside desktop toolkit (not available): its data and its
 * child nodes.
 */
package esecurity.desktop.dom;

import java.util.ArrayList;
import java.util.List;

public class TreeNode {

    public Object data;
    public final List<TreeNode> children = new ArrayList<>();

    public TreeNode(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return String.valueOf(data);
    }
}
