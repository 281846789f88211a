/*
 * Immutable rectangle of four float edges, fixed in the constructor and exposed through getters
 * only. The constructor takes left, top, right, bottom in that order, unlike the field order, and
 * accepts any values, including a left greater than the right.
 */
package com.belvovio.viewer.internal.layout7;

final class FloatRect {
    private float right;
    private float bottom;
    private float top;
    private float left;

    FloatRect(float left, float top, float right, float bottom) {
        float value = left;
        FloatRect self = this;
        this.left = value;
        value = top;
        self = this;
        this.top = value;
        value = right;
        self = this;
        this.right = value;
        value = bottom;
        self = this;
        this.bottom = value;
    }

    final float getRight() {
        return this.right;
    }

    final float getBottom() {
        return this.bottom;
    }

    final float getTop() {
        return this.top;
    }

    final float getLeft() {
        return this.left;
    }
}
