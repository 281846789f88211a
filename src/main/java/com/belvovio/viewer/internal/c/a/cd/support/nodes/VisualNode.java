/*
 * Base of the node tree: each node keeps its parent and a list of child nodes. Children are added
 * either directly or by letting DrawableFactory wrap a raw item with this node as its parent.
 */
package com.belvovio.viewer.internal.c.a.cd.support.nodes;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.dwfxps.drawing.DrawableFactory;

public abstract class VisualNode {
    private VisualNode parent;
    private ItemList<VisualNode> children;

    /**
     * Leaves both parent and children null. The child methods below need the list, so they are for
     * nodes made with the parent constructor.
     */
    protected VisualNode() {
    }

    protected VisualNode(VisualNode parent) {
        this.children = new ItemList<VisualNode>();
        this.setParent(parent);
    }

    private void setParent(VisualNode parent) {
        this.parent = parent;
    }

    final public VisualNode[] getChildren() {
        return this.children.toArray(new VisualNode[0]);
    }

    /**
     * Null items, and items the factory does not turn into a node, are ignored.
     */
    protected final void addResolvedChild(Object item) {
        if (item == null) {
            return;
        }

        VisualNode node = DrawableFactory.create(item, this);
        if (node != null) {
            children.addItem(node);
        }
    }

    protected final void addChild(VisualNode node) {
        if (node != null) {
            this.children.addItem(node);
        }
    }
}
