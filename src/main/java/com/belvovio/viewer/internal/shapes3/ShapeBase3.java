package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

abstract class ShapeBase3 extends DrawState {
    /**
     * Creates the state and, when requested, reads rotation and flips from the shape's transform.
     */
    protected ShapeBase3(ShapeContext3 shape, boolean createTransform) {
        // The chained constructor fills the center and scale before rotation and flips are read.
        this(shape);

        this.parentContainer = shape.styleRef;

        if (createTransform) {
            ShapeTransform2 transform = shape.context;
            // A NaN rotation leaves the angle at 0. Any other value is stored with its sign
            // reversed.
            if (!FloatUtil.isNaN(transform.getRotation())) {
                rotation = -transform.getRotation();
            }
            // Only a flip value of exactly 1 counts as flipped; any other value does not.
            flipHorizontal = transform.getHorizontalFlip() == 1;
            flipVertical = transform.getVerticalFlip() == 1;

            // If any one of flip property is true, invert the rotation
            // angle. If both are true, skip inverting.
            if (flipHorizontal ^ flipVertical) {
                rotation = -rotation;
            }
        }
    }

    protected ShapeBase3(ShapeContext3 shape) {
        super(shape);
        // Although named size, this point holds the transform's center.
        size = new FloatPoint(shape.context.getCenterX(), shape.context.getCenterY());
        ShapeBounds2 bounds = (ShapeBounds2)shape.context;

        bounds.toRectangle().copyTo(this.scale);
    }

    protected GraphicsPath parentContainer;
    private FloatPoint size = new FloatPoint();
    private float rotation = 0;
    private boolean flipHorizontal;
    private boolean flipVertical;
    protected RectangleF2 scale = new RectangleF2();

    /**
     * Center point of the shape.
     */
    public final FloatPoint getSize() {
        return size;
    }

    /**
     * Returns the rotation of the shape.
     *
     * @return the rotation.
     */
    public final float getRotation() {
        return rotation;
    }

    /**
     * Returns if the shape is having horizontal flip.
     *
     * @return horizontal flip.
     */
    public final boolean isFlipHorizontal() {
        return flipHorizontal;
    }

    /**
     * Returns if the shape is having vertical flip.
     *
     * @return vertical flip.
     */
    public final boolean isFlipVertical() {
        return flipVertical;
    }

    /**
     * Scale/Transform of the shape.
     */
    public final RectangleF2 getScale() {
        return scale;
    }

    public final void applyScale(RectangleF2 target) {
        target.copyTo(this.scale);
    }

    /**
     * A zero width or height becomes 1. Negative and NaN values are left unchanged.
     */
    public final void ensureScaleDefaults() {
        if (scale.getWidth() == 0) {
            scale.setWidth(1);
        }
        if (scale.getHeight() == 0) {
            scale.setHeight(1);
        }
    }
}
