// Stand-in for an absent class of the bundled engine: a size in whole pixels.
package com.belvovio.viewer.internal.drawing3;

public class Size2 {

    private final int width;
    private final int height;

    public Size2(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }
}
