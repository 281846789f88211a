/*
 * A node linked in a chain through next, with a settable size that reads as 256 whenever the node
 * is wide. It renders nothing and throws instead of copying.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class LeafNode extends Dimensions {

    /**
     * The following node in a singly linked chain; the constructors do not set it.
     */
    LeafNode next;
    private int size;
    boolean wide = false;

    protected LeafNode(int size) {
        super(size);
    }

    LeafNode() {
        this(false);
    }

    LeafNode(boolean wide) {
        this(32);
        this.wide = wide;
    }

    /**
     * Reads the size field, not the value passed to the base constructor, so a non-wide node
     * reports 0 until setSize is called.
     */
    int getSize() {
        if (this.wide) {
            return 256;
        }
        return this.size;
    }

    void setSize(int size) {
        this.size = size;
    }

    @Override
    void render(NodeVisitor visitor) {
    }

    @Override
    MathNode copy() {
        throw new NotSupportedException4();
    }
}
