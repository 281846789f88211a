/*
 * Holds a TableRecord node and a count. The count has no getter here and is not tied to the node.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class NodeRecord extends Element2 {
    private int count;
    private TableRecord node;

    public final void setCount(int value) {
        this.count = value;
    }

    public final void setNode(TableRecord value) {
        this.node = value;
    }

    public final TableRecord getNode() {
        return this.node;
    }
}
