/*
 * Immutable width and height pair whose constructor replaces NaN or negative values with 0.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;

class FloatSize {
    private final float width;
    private final float height;
    private static final FloatSize ZERO = new FloatSize(0.0F, 0.0F);

    public final float getWidth() {
        return width;
    }

    public final float getHeight() {
        return height;
    }

    public FloatSize(float width, float height) {
        // For example (-3, NaN) becomes (0, 0); positive infinity is neither NaN nor negative, so
        // it is kept.
        if (FloatUtil.isNaN(width) || width < 0.0F) {
            width = 0.0F;
        }

        if (FloatUtil.isNaN(height) || height < 0.0F) {
            height = 0.0F;
        }

        this.width = width;
        this.height = height;
    }
}
