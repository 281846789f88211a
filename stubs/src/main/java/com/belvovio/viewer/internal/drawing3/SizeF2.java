// Stand-in for an absent class of the bundled engine: a size in floating point units.
package com.belvovio.viewer.internal.drawing3;

public class SizeF2 {

    private final float width;
    private final float height;

    public SizeF2(final float width, final float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }
}
