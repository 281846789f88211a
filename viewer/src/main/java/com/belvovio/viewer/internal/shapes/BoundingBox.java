/*
 * Holds the four edges of a box as doubles, plus a flipped flag.
 */
package com.belvovio.viewer.internal.shapes;

class BoundingBox {
    double left;
    double top;
    double right;
    double bottom;
    boolean flipped;

    /**
     * Copies only the four edges; flipped keeps its current value.
     */
    void copyFrom(BoundingBox other) {
        this.left = other.left;
        this.top = other.top;
        this.right = other.right;
        this.bottom = other.bottom;
    }
}
