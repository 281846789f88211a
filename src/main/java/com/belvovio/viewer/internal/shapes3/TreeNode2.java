package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class TreeNode2 {
    /**
     * Node's parent.
     */
    private TreeNode2 parent;

    /**
     * Node's value.
     */
    private Object value;

    /**
     * Indicates whether the node is collapsed.
     */
    private boolean collapsed;

    /**
     * Indicates whether the node's label is visible.
     */
    private boolean visible;

    /**
     * Indicates whether the node is expanded.
     */
    private boolean expanded;

    /**
     * Node's text
     */
    private String text;

    /**
     * The list of node's children.
     */
    private ItemList<TreeNode2> children;

    /**
     * Initializes a new instance of the class.
     */
    TreeNode2(TreeNode2 parent, Object value) {
        setParent(parent);
        setValue(value);
        setChildren(new ItemList<TreeNode2>());
    }

    /**
     * Builds the category subtree for categories in the range startIndex to endIndex - 1. Its own
     * value is level depth + 1 of the first category, with null becoming "". Children group
     * consecutive categories by their value at level depth, and a new group starts only when a
     * non-empty value differs. For example, "A", "", "B" give the children [0,2) and [2,3).
     */
    TreeNode2(ChartCategoryCollection categories, TreeNode2 parent, int depth, int startIndex, int endIndex) {
        setChildren(new ItemList<TreeNode2>());

        setParent(parent);
        setValue(
                ((ChartCategory) categories.getItem(startIndex)).getValueCache().getValueAt(depth + 1) == null
                        ? ""
                        :
                        ((ChartCategory) categories.getItem(startIndex)).getValueCache().getValueAt(depth + 1).toString()
        );

        // Depth -1 nodes are leaves and have no children.
        if (depth == -1) {
            return;
        }

        if (depth == 0) {
            // Each category becomes its own leaf, with the range i..i, so only its value is read.
            for (int i = startIndex; i < endIndex; i++) {
                getChildren().addItem(new TreeNode2(categories, this, depth - 1, i, i));
            }
            return;
        }

        int sIndex = startIndex;

        Object previous =
                ((ChartCategory) categories.getItem(startIndex)).getValueCache().getValueAt(depth);

        for (int i = startIndex; i < endIndex; i++) {
            Object current =
                    ((ChartCategory) categories.getItem(i)).getValueCache().getValueAt(depth);

            // Null values are skipped. If the first category's value is null, previous never
            // changes and no children are created.
            if (previous == null || current == null) {
                continue;
            }

            if (!StringUtil.equals(
                    previous.toString(),
                    current.toString()) && !"".equals(current.toString())) {
                getChildren().addItem(new TreeNode2(categories, this, depth - 1, sIndex, i));

                sIndex = i;
                previous = current;
            }
        }

        // The last open group is added unless its value is null or empty.
        if (previous == null || "".equals(previous.toString())) {
            return;
        }

        TreeNode2 treeNode = new TreeNode2(categories, this, depth - 1, sIndex, endIndex);

        getChildren().addItem(treeNode);
    }

    /**
     * Gets a parent of the node.
     */
    public final TreeNode2 getParent() {
        return parent;
    }

    /**
     * Sets a parent of the node.
     */
    public final void setParent(TreeNode2 value) {
        parent = value;
    }

    /**
     * Value of node's category.
     */
    public final Object getValue() {
        return value;
    }

    /**
     * Value of node's category.
     */
    public final void setValue(Object value) {
        this.value = value;
    }

    /**
     * Indicates whether the node is collapsed.
     */
    public final boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Indicates whether the node's label is visible.
     */
    public final boolean isVisible() {
        return visible;
    }

    /**
     * Indicates whether the node's label is visible.
     */
    public final void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Indicates whether the node is expanded.
     */
    public final boolean isExpanded() {
        return expanded;
    }

    /**
     * Indicates whether the node is expanded.
     */
    public final void setExpanded(boolean value) {
        expanded = value;
    }

    /**
     * Node's text.
     */
    public final String getText() {
        return this.text;
    }

    /**
     * Node's text.
     */
    public final void setText(String value) {
        this.text = value;
    }

    /**
     * The list of node's children.
     */
    public final ItemList<TreeNode2> getChildren() {
        return children;
    }

    /**
     * The list of node's children.
     */
    public final void setChildren(ItemList<TreeNode2> value) {
        children = value;
    }
}
