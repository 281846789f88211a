/*
 * Element2 with left and right ElementRecord children and a depth that can be set but not read
 * here.
 */
package com.belvovio.viewer.internal.c.a.s.c.drawing;

public class Tree extends Element2 {
    private ElementRecord left;
    private ElementRecord right;
    private int depth;

    public final void setDepth(int value) {
        this.depth = value;
    }

    public final ElementRecord getLeft() {
        return this.left;
    }

    public final void setLeft(ElementRecord value) {
        this.left = value;
    }

    public final ElementRecord getRight() {
        return this.right;
    }

    public final void setRight(ElementRecord value) {
        this.right = value;
    }

    /**
     * Sums byteSize over the children that are present and skips null ones; a 10-byte left with no
     * right gives 10, and no children gives 0.
     */
    public int computeSize() {
        int result = 0;
        if (left != null)
            result += left.byteSize();
        if (right != null)
            result += right.byteSize();
        return result;
    }
}
