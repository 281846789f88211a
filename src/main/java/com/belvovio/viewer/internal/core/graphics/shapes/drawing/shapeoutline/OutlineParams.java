/*
 * Holds the inputs for building a shape outline: the shape, a pen wrapper, a transform and two
 * flags. The copy constructor shares the same shape, pen and transform objects rather than
 * duplicating them.
 */
package com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class OutlineParams {
    private Shape shape;
    private PenSettings pen;
    private AffineTransform transform;
    private boolean strokeAsFill;
    private boolean outlineOnly;

    public OutlineParams() {}

    public OutlineParams(OutlineParams params) {
        this.shape = params.shape;
        this.pen = params.pen;
        this.transform = params.transform;
        this.strokeAsFill = params.strokeAsFill;
        this.outlineOnly = params.outlineOnly;
    }

    public Shape getShape() {
        return shape;
    }

    public void setShape(Shape value) {
        shape = value;
    }

    public PenSettings getPen() {
        return pen;
    }

    public void setPen(PenSettings value) {
        pen = value;
    }

    public AffineTransform getTransform() {
        return transform;
    }

    public void setTransform(AffineTransform value) {
        transform = value;
    }

    public boolean isStrokeAsFill() {
        return strokeAsFill;
    }

    public void setStrokeAsFill(boolean value) {
        strokeAsFill = value;
    }

    /**
     * Reads the dashed flag of the wrapped pen rather than the stored strokeAsFill flag. It throws
     * NullPointerException if no pen has been set.
     */
    public boolean isPenStrokeAsFill() {
        return pen.getPen().isDashed();
    }

    public boolean isOutlineOnly() {
        return outlineOnly;
    }

    public void setOutlineOnly(boolean value) {
        outlineOnly = value;
    }
}
