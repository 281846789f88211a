/*
 * Turns a pair of points, or a rectangle and an angle, into the gradient rectangle, angle and
 * transform shared by linear gradient brushes. Each constructor stores a rectangle whose zero
 * width or height has been replaced by 1, then fixes the angle (copied, or derived from which
 * corner the first point occupies), and finally installs a transform from computeTransform through
 * BrushBase.setTransform. Later calls to setRectangle or setAngle change only the stored values;
 * the transform is not rebuilt.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.FloatPoint;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.gradients.LinearGradientBrush;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public abstract class LinearGradientBrushBase extends BrushBase {
    private RectangleF2 rectangle = new RectangleF2();
    private float angle;
    private boolean gammaCorrection;
    private boolean mirrored;

    protected LinearGradientBrushBase() {
        angle = 45;
        rectangle = new RectangleF2(0, 0, 1, 1);

        setTransform(computeTransform(rectangle));
    }

    protected LinearGradientBrushBase(Point2 point1, Point2 point2) {
        // Only exactly equal points are refused; points on one horizontal line such as (0,0) and
        // (5,0) pass, and if the rectangle built from them has zero height, storeRectangle raises
        // it to 1.
        if ((point1.getX() == point2.getX()) && (point1.getY() == point2.getY())) {
            throw new ArgumentException("point1 and point2 should be different.");
        }

        storeRectangle(RectangleF2.to_RectangleF(Rectangle2.fromPoints(point1, point2)));
        // computeAngle compares the first point with the edges of the stored rectangle, so it must
        // run after storeRectangle.
        angle = computeAngle(rectangle, Point2.to_PointF(point1));
        setTransform(computeTransform(rectangle));
    }

    protected LinearGradientBrushBase(PointF2 point1, PointF2 point2) {
        if ((point1.getX() == point2.getX()) && (point1.getY() == point2.getY())) {
            throw new ArgumentException("point1 and point2 should be different.");
        }

        storeRectangle(RectangleF2.fromPoints(point1, point2));
        angle = computeAngle(rectangle, point1);
        setTransform(computeTransform(rectangle));
    }

    protected LinearGradientBrushBase(Rectangle2 rect, float angle, boolean isAngleScaleAble) {
        this(RectangleF2.to_RectangleF(rect), angle, isAngleScaleAble);
    }

    protected LinearGradientBrushBase(RectangleF2 rect, float angle, boolean isAngleScaleAble) {
        storeRectangle(rect);

        this.angle = angle;
        // The boolean argument is stored as the gamma-correction flag; the angle is kept exactly
        // as given.
        this.gammaCorrection = isAngleScaleAble;
        setTransform(computeTransform(rectangle));
    }

    public RectangleF2 getRectangle() {
        return rectangle;
    }

    public void setRectangle(RectangleF2 value) {
        storeRectangle(value);
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float value) {
        angle = value;
    }

    public boolean isGammaCorrection() {
        return gammaCorrection;
    }

    public void setGammaCorrection(boolean value) {
        gammaCorrection = value;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public void setMirrored(boolean value) {
        mirrored = value;
    }

    // Builds the transform of a gradient running from the bottom-left to the top-right corner of the rectangle.
    private static Matrix2 computeTransform(RectangleF2 rect) {
        // For a zero side a fresh default Matrix2 is returned; the constructors never reach this
        // branch because storeRectangle has already raised zero sides to 1.
        if ((rect.getWidth() == 0) || (rect.getHeight() == 0)) {
            return new Matrix2();
        }
        float left = rect.getLeft();
        float right = rect.getLeft() + rect.getWidth();
        float top = rect.getTop();
        float bottom = rect.getTop() + rect.getHeight();

        FloatPoint start = new FloatPoint(left, bottom);
        FloatPoint end = new FloatPoint(right, top);
        // The two colors only satisfy the LinearGradientBrush constructor; only the matrix it
        // creates is used. For the rectangle (0,0,1,1) the gradient runs from (0,1) to (1,0).
        LinearGradientBrush brush = new LinearGradientBrush(start, end, Color2.createDefaultColor(), Color2.createDefaultColor());
        float[] m = brush.createMatrix().getElements();
        return new Matrix2(m[0], m[1], m[2], m[3], m[4], m[5]);
    }

    private static float computeAngle(RectangleF2 rect, PointF2 point) {
        float angle;
        // Exact float comparisons pick one of four angles: first point on the left and top edges
        // gives 45, left but not top 315, top but not left 135, neither 225.
        if (point.getX() == rect.getLeft()) {
            if (point.getY() == rect.getTop()) {
                angle = 45;
            } else {
                angle = 315;
            }
        } else {
            if (point.getY() == rect.getTop()) {
                angle = 135;
            } else {
                angle = 225;
            }
        }

        return angle;
    }

    private void storeRectangle(RectangleF2 rect) {
        if (rect.getWidth() == 0) {
            rect.setWidth(1);
        }

        if (rect.getHeight() == 0) {
            rect.setHeight(1);
        }

        // Rectangles are copied into the existing field object, so getRectangle keeps returning
        // the same instance.
        rect.CloneTo(rectangle);
    }
}
