package com.belvovio.viewer.internal.drawing.brush;

import com.belvovio.viewer.internal.codepages.PointF2;
import com.belvovio.viewer.internal.codepages.RectangleF2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.exceptions.ArgumentException;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gdi.Matrix;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.geometry.GeometryPoint;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.geometry.KnownColors;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.gradients.LinearGradient2;
import com.belvovio.viewer.internal.imaging.core.drawing.graphics.runtime.Internal;

/**
 * Base class for linear gradient brushes.
 */
@Internal
public abstract class AbstractLinearGradientBrush extends TransformableBrush {
    /**
     * Every constructor leaves a rectangle with non-zero width and height. The transform is
     * derived from it once, at construction.
     */
    private RectangleF2 rectangle = new RectangleF2();
    private float angle;
    private boolean rotatesWithShape;
    private boolean wrapped;

    /**
     * Defaults: unit square, 45 degrees, and rotatesWithShape false.
     */
    protected AbstractLinearGradientBrush() {
        this.angle = 45;
        this.rectangle = new RectangleF2(0, 0, 1, 1);
        this.setTransform(createTransform(this.rectangle));
    }

    /**
     * The two points must differ, otherwise ArgumentException. The rectangle is built from them,
     * and any zero width or height is raised to 1. The angle comes from the corner the begin point
     * occupies.
     */
    protected AbstractLinearGradientBrush(PointF2 beginPoint, PointF2 endPoint) {
        if (beginPoint.getX() == endPoint.getX() && beginPoint.getY() == endPoint.getY()) {
            throw new ArgumentException("point1 and point2 should be different.");
        }

        this.normalizeRectangle(RectangleF2.fromPoints(beginPoint, endPoint));
        // computeAngle compares against the already normalized rectangle, so this call must stay
        // after normalizeRectangle.
        this.angle = computeAngle(this.rectangle, beginPoint);
        this.setTransform(createTransform(this.rectangle));
    }

    /**
     * The caller's rectangle is changed in place when its width or height is zero.
     */
    protected AbstractLinearGradientBrush(RectangleF2 rect, float angle, boolean isAngleScalable) {
        this.normalizeRectangle(rect);
        this.angle = angle;
        this.rotatesWithShape = isAngleScalable;
        this.setTransform(createTransform(this.rectangle));
    }

    /**
     * Gets the rectangular region used to create the linear gradient.
     *
     * @return {@link RectangleF2} that represents the region.
     */
    public RectangleF2 getRectangle() {
        return rectangle;
    }

    /**
     * Sets the rectangular region associated with this {@link AbstractLinearGradientBrush}.
     */
    public void setRectangle(RectangleF2 value) {
        // Only the stored rectangle changes. The transform built in the constructor stays as it
        // was, and a zero width or height in the argument is set to 1 in place.
        normalizeRectangle(value);
    }

    /**
     * Gets the direction (degree) of the gradient expressed as an angle measured clockwise from the Y axis.
     *
     * @return The direction (degree) of the gradient expressed as an angle measured clockwise from the Y axis.
     */
    public float getAngle() {
        return angle;
    }

    /**
     * Sets the direction (degree) of the gradient expressed as an angle measured clockwise from the Y axis.
     *
     * @param value The gradient direction to set.
     */
    public void setAngle(float value) {
        this.angle = value;
    }

    /**
     * Gets a value that indicates whether this {@link AbstractLinearGradientBrush}
     * is rotated and flipped along with the path it fills.
     *
     * @return {@code true} if this {@link AbstractLinearGradientBrush}
     * is rotated and flipped along with the path it fills; otherwise, {@code false}.
     */
    public boolean isRotatesWithShape() {
        return rotatesWithShape;
    }

    /**
     * Sets a value that indicates whether this {@link AbstractLinearGradientBrush} should be rotated and flipped along
     * with the path it fills.
     *
     * @param value {@code true} if this {@link AbstractLinearGradientBrush} should be rotated and flipped along with
     * the path it fills; false if this {@link AbstractLinearGradientBrush}
     * should not be transformed when the path it fills is transformed.
     */
    public void setRotatesWithShape(boolean value) {
        this.rotatesWithShape = value;
    }

    /**
     * Gets a value indicating whether the linear gradient brush should be used as a wrapped fill.
     *
     * @return {@code true} if the linear gradient brush should be used as a wrapped fill; otherwise, {@code false}.
     */
    public boolean isWrapped() {
        return wrapped;
    }

    /**
     * Sets a value indicating whether the linear gradient brush should be used as a wrapped fill.
     *
     * @param value {@code true} if the linear gradient brush should be used as a wrapped fill; otherwise,
     * {@code false}.
     */
    public void setWrapped(boolean value) {
        this.wrapped = value;
    }

    /**
     * Transformation of a gradient running from the bottom-left to the top-right corner. Only the
     * transformation is read, so the same preset color is used at both ends. Example: rectangle
     * (0, 0, 1, 1) gives start (0, 1) and end (1, 0).
     */
    private static Matrix createTransform(RectangleF2 rectF) {
        float left = rectF.getLeft();
        float right = rectF.getLeft() + rectF.getWidth();
        float top = rectF.getTop();
        float bottom = rectF.getTop() + rectF.getHeight();

        GeometryPoint start = new GeometryPoint(left, bottom);
        GeometryPoint end = new GeometryPoint(right, top);

        LinearGradient2 gradient = new LinearGradient2(start, end, KnownColors.presetColor35(), KnownColors.presetColor35());

        float[] matrixArray = gradient.getTransformation().toArray();
        // The first six array entries are taken as the affine matrix elements, in order.
        return new Matrix(matrixArray[0], matrixArray[1], matrixArray[2], matrixArray[3], matrixArray[4], matrixArray[5]);
    }

    /**
     * Maps the begin point's corner to an angle: left-top 45, left-other 315, right-top 135,
     * right-other 225. Comparisons are exact, and any X other than the left edge counts as right.
     */
    private static float computeAngle(RectangleF2 rect, PointF2 startPoint) {
        float result = 45;
        if (startPoint.getX() == rect.getLeft()) {
            if (startPoint.getY() == rect.getTop()) {
                result = (float) 45.0;
            } else {
                result = (float) 315.0;
            }
        } else {
            if (startPoint.getY() == rect.getTop()) {
                result = (float) 135.0;
            } else {
                result = (float) 225.0;
            }
        }

        return result;
    }

    /**
     * Zero sizes become 1 on the argument itself before it is copied into the field. Negative
     * sizes are kept.
     */
    private void normalizeRectangle(RectangleF2 rect) {
        if (rect.getWidth() == 0) {
            rect.setWidth(1.0F);
        }
        if (rect.getHeight() == 0) {
            rect.setHeight(1.0F);
        }
        rect.copyTo(this.rectangle);
    }

}
