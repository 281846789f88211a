/*
 * A mutable pair of int width and height, both zero until set, with no checks on the values
 * stored.
 */
package com.belvovio.viewer.internal.layout7;

final class Size2 {
    private int width;
    private int height;

    Size2() {
    }

    final int getWidth() {
        return this.width;
    }

    final void setWidth(int value) {
        this.width = value;
    }

    final int getHeight() {
        return this.height;
    }

    final void setHeight(int value) {
        this.height = value;
    }
}
