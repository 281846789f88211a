/*
 * Holds a shape node's tree links and display state: the list of child fills, the parent, a depth,
 * a visibility flag and an anchor shape. Each is read and set through plain accessors with no
 * checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;

class ShapeNode3 extends ElementStyleBase {
    private ItemList<Fill> subShapes = new ItemList();
    private Fill parent;
    /**
     * Stays Integer.MIN_VALUE until setDepth is called.
     */
    private int depth = Integer.MIN_VALUE;
    private boolean visible;
    private Shape3 anchor;

    public final ItemList<Fill> getSubShapes() {
        return this.subShapes;
    }

    public final Fill getParent() {
        return this.parent;
    }

    public final void setParent(Fill value) {
        this.parent = value;
    }

    public final int getDepth() {
        return this.depth;
    }

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean value) {
        this.visible = value;
    }

    public final Shape3 getAnchor() {
        return this.anchor;
    }

    public final void setAnchor(Shape3 value) {
        this.anchor = value;
    }
}
