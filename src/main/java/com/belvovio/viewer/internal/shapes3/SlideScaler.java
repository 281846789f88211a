/*
 * Expresses a shape's position and size as fractions of the presentation's slide dimensions. The
 * shape rectangle is captured once, on the first read of any offset or size getter, while the
 * slide dimensions are read again on every call. For example, an x of 120 on a slide 960 wide
 * gives 0.125.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.SizeF2;

class SlideScaler {
    public final ShapeElement shape;
    /**
     * This public field is only returned by getScale; none of the offset or size getters use it.
     */
    public float scale;
    private PointF2 offset;
    private PointF2 size;
    /**
     * Stays true until the first scaled read copies the shape rectangle; moves of the shape after
     * that are not seen.
     */
    private boolean uninitialized;

    public SlideScaler(ShapeElement shape) {
        this.offset = new PointF2();
        this.size = new PointF2();
        this.uninitialized = true;

        this.shape = shape;
    }

    private void ensureInitialized() {
        if (this.uninitialized) {
            this.uninitialized = false;
            Rectangle2 rect = this.shape.getPosition();
            this.offset = new PointF2(rect.getX(), rect.getY());
            this.size = new PointF2(rect.getWidth(), rect.getHeight());
        }
    }

    public final float getOffsetX() {
        return this.getScaledOffset().X;
    }

    public final float getOffsetY() {
        return this.getScaledOffset().Y;
    }

    public final float getWidth() {
        return this.getScaledSize().X;
    }

    public final float getHeight() {
        return this.getScaledSize().Y;
    }

    public final float getScale() {
        return this.scale;
    }

    private PointF2 getScaledOffset() {
        this.ensureInitialized();
        final SizeF2 n = ((SlideSize2) this.shape.getPresentation().getPropertyCollection()).getDimensions().duplicate();
        return new PointF2(this.offset.X / n.getWidth(), this.offset.Y / n.getHeight());
    }

    private PointF2 getScaledSize() {
        this.ensureInitialized();
        final SizeF2 n = ((SlideSize2) this.shape.getPresentation().getPropertyCollection()).getDimensions().duplicate();
        return new PointF2(this.size.X / n.getWidth(), this.size.Y / n.getHeight());
    }
}
