/*
 * A tree node with a mutable child list and a parent fixed at construction. Adding a node to
 * another node's items does not set its parent, so callers must keep both links in step.
 */
package com.belvovio.viewer.internal.rendering.page2;

import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.List;

public class TreeNode {
    private final ObjectList<TreeNode> items = new ObjectList<TreeNode>();
    protected TreeNode parent;

    public TreeNode() {
        parent = null;
    }

    public TreeNode(TreeNode rec) {
        parent = rec;
    }

    public TreeNode getParent() {
        return parent;
    }

    public List<TreeNode> getItems() {
        return ObjectList.toJava(items);
    }

    public ObjectList<TreeNode> getItemStore() {
        return items;
    }
}
