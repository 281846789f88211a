package com.belvovio.viewer.internal.c.a.pd.internal.styles;

import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;

/**
 * Stroke creation.
 */
class StrokeFactory {
    /**
     * Create a stroke matrix for the rotation angle of the context.
     *
     * @param actual Image render context.
     * @return Stroke matrix copying the angle from image layout.
     */
    public static Matrix2 createStroke(FillContext actual) {
        // Rotates about the origin; the angle is derived from the context through AngleUtil.
        Matrix2 toAdd = new Matrix2();
        double angle = AngleUtil.convert(actual.getOpacity());
        toAdd.rotate((float) angle);
        return toAdd;
    }

    /**
     * Create a stroke matrix for the rotation angle of the context
     * around the given center.
     *
     * @param actual Image render context.
     * @param center Center position.
     * @return Stroke matrix copying the angle from image layout.
     */
    public static Matrix2 createOffsetStroke(FillContext actual, PointF2 center) {
        Matrix2 toAdd = new Matrix2();
        double angle = AngleUtil.convert(actual.getOpacity());
        // Rotates about the given center rather than the origin, so the shape turns in place. The
        // center is copied so the matrix holds its own point.
        toAdd.rotateAt((float) angle, center.copy());
        return toAdd;
    }
}
