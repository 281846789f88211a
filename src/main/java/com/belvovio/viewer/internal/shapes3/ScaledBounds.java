/*
 * Extends a point with offsets by also recording the width and height of a slide size, which are
 * read once in the constructor and are final afterwards.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;

class ScaledBounds extends PointWithOffset {
    private final float slideWidth;
    private final float slideHeight;

    public final float getSlideWidth() {
        return this.slideWidth;
    }

    public final float getSlideHeight() {
        return this.slideHeight;
    }

    public ScaledBounds(float x, float y, float offsetX, float offsetY, SizeF2 slideSize) {
        super(x, y, offsetX, offsetY);
        this.slideWidth = slideSize.getWidth();
        this.slideHeight = slideSize.getHeight();
    }
}
