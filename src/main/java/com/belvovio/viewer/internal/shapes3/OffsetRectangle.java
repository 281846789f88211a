/*
 * Extends PointWithOffset's position and size with one extra float offset, fixed at construction.
 */
package com.belvovio.viewer.internal.shapes3;

class OffsetRectangle extends PointWithOffset {
    private final float offset;

    public final float getOffset() {
        return this.offset;
    }

    public OffsetRectangle(float offset, float x, float y, float width, float height) {
        super(x, y, width, height);
        this.offset = offset;
    }
}
