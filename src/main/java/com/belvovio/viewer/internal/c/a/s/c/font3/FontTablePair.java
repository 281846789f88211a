/*
 * Pairs an Element3 with an AffineMatrix. Both are fixed at construction because there are no
 * setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

public class FontTablePair {
    private Element3 left;
    private AffineMatrix right;

    public final Element3 getLeft() {
        return this.left;
    }

    public final AffineMatrix getRight() {
        return this.right;
    }

    public FontTablePair(Element3 left, AffineMatrix right) {
        this.left = left;
        this.right = right;
    }
}
