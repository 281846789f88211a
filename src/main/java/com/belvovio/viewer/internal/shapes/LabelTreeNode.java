/*
 * A node of a label tree holding a parent link, a child list owned by this node and an adjustable
 * limit. A new node starts expanded, unselected, unchecked and with empty text.
 */
package com.belvovio.viewer.internal.shapes;

class LabelTreeNode extends LabelTree {
    private LabelTreeNode parent;
    private SourceList children;
    /**
     * Starts at 6; this class only stores and returns the value.
     */
    private int limit = 6;

    LabelTreeNode(LabelTreeNode parent, Object value) {
        this.parent = parent;
        this.value = value;
        // The child list is given this node as its owner.
        this.children = new SourceList(this);
        this.expanded = true;
        this.text = "";
        this.setSelected(false);
        this.setChecked(false);
    }

    @Override
    public ItemList5 getChildren() {
        return this.children;
    }

    @Override
    public LabelTree getParent() {
        return this.parent;
    }

    @Override
    public int getLimit() {
        return this.limit;
    }

    @Override
    public void setLimit(int limit) {
        this.limit = limit;
    }
}
