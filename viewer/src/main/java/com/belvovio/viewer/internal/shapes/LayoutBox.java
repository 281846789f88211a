/*
 * Mutable box holding edges, margins, rotation and horizontal and vertical scale.
 */
package com.belvovio.viewer.internal.shapes;

/**
 * Represents layout box
 */
class LayoutBox {

    int left;

    int top;

    int right;

    int bottom;

    int marginLeft;

    int marginTop;

    int marginRight;

    int marginBottom;

    int rotation;

    double scaleX;

    double scaleY;

    /**
     * Copies all eleven fields from box, after which the two instances change independently; a
     * null box throws NullPointerException.
     */
    void copyFrom(LayoutBox box) {

        this.left = box.left;
        this.top = box.top;
        this.right = box.right;
        this.bottom = box.bottom;
        this.marginLeft = box.marginLeft;
        this.marginTop = box.marginTop;
        this.marginRight = box.marginRight;
        this.marginBottom = box.marginBottom;
        this.rotation = box.rotation;
        this.scaleX = box.scaleX;
        this.scaleY = box.scaleY;
    }
}
