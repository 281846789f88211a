/*
 * A node with a parent link, a depth and a 32-int data array created in the constructor.
 */
package com.belvovio.viewer.internal.model;

public class Node2 {

    public Node2() {
        this.setData(new int[this.getDataLength()]);
    }

    public final int getDataLength() {
        return 32;
    }

    private Node2 parent;

    public final Node2 getParent() {
        return this.parent;
    }

    public final void setParent(Node2 value) {
        this.parent = value;
    }

    private int depth;

    public final int getDepth() {
        return this.depth;
    }

    /**
     * Depth is stored as given and is not derived from the parent chain.
     */
    public final void setDepth(int value) {
        this.depth = value;
    }

    private int[] data;

    public final int[] getData() {
        return this.data;
    }

    private void setData(int[] value) {
        this.data = value;
    }

}
