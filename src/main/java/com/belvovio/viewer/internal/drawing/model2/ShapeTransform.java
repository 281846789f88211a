/*
 * Mutable holder for a shape's width, aspect, rotation angle and transformation matrix, with plain
 * accessors and a bracketed text form for display.
 */
package com.belvovio.viewer.internal.drawing.model2;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Additional shape transformation descriptor.
 */
public class ShapeTransform {
    /**
     * Width.
     */
    private float width;

    /**
     * Aspect.
     */
    private float aspect;

    /**
     * Rotation angle.
     */
    private float angle;

    /**
     * Transformation matrix.
     */
    private Matrix2 matrix;


    /**
     * Width.
     */
    public final float getWidth() {
        return width;
    }
    public final void setWidth(float value) {
        width = value;
    }

    /**
     * Aspect.
     */
    public final float getAspect() {
        return aspect;
    }
    public final void setAspect(float value) {
        aspect = value;
    }

    /**
     * Rotation angle.
     */
    public final float getAngle() {
        return angle;
    }
    public final void setAngle(float value) {
        angle = value;
    }

    /**
     * Transformation matrix.
     */
    public final Matrix2 getMatrix() {
        return matrix;
    }
    public final void setMatrix(Matrix2 value) {
        // Keeps the caller's Matrix2 reference itself, so later changes made through that object
        // are seen here and in toString.
        matrix = value;
    }


    @Override
    public String toString() {
        // The float fields are boxed to fill placeholders {0} to {2}; the matrix is passed as is
        // and fills {3}.
        return StringHelper.format("[Width: {0}, Aspect: {1}, Angle: {2}, Matrix: {3}]",
                new Object[] { Float.valueOf(width), Float.valueOf(aspect), Float.valueOf(angle), matrix });
    }
}
