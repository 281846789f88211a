/*
 * Describes a linear gradient in one of two ways: a bounding rectangle with colors or an angle, or
 * start and end points with colors. Bounds and points are held in per-instance objects that the
 * setters copy into. The getters hand out those owned objects, so changing one changes the
 * gradient.
 */
package com.belvovio.viewer.internal.drawing5;

import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing6.FloatPoint;
import com.belvovio.viewer.internal.drawing6.RectF;

public class LinearGradient extends GradientData {
    /**
     * The field is a copy, so each instance changes its own rectangle rather than the shared empty
     * one.
     */
    private final RectF bounds = RectF.empty.copy();
    private Color2 startColor;
    private Color2 endColor;
    private final FloatPoint startPoint = FloatPoint.zero.copy();
    private final FloatPoint endPoint = FloatPoint.zero.copy();
    private boolean scaled;
    private double angle;

    public LinearGradient(RectF bounds, Color2 startColor, Color2 endColor) {
        super(3);
        setBounds(bounds);
        setStartColor(startColor);
        setEndColor(endColor);
    }

    public LinearGradient(RectF bounds, double angle, boolean isScaled) {
        // Colors start as Color2.EMPTY, which passes the null checks. Angle and scaled are set
        // after delegation.
        this(bounds, Color2.EMPTY, Color2.EMPTY);
        this.angle = angle;
        this.scaled = isScaled;
    }

    /**
     * Bounds are not set here and stay a copy of RectF.empty.
     */
    public LinearGradient(FloatPoint startPoint, FloatPoint endPoint, Color2 startColor, Color2 endColor) {
        super(3);
        setStartColor(startColor);
        setEndColor(endColor);
        startPoint.copyTo(this.startPoint);
        endPoint.copyTo(this.endPoint);
    }

    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF value) {
        // A null value throws NullPointerException here, not ArgumentNullException.
        value.copyTo(bounds);
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        startColor = value;
    }

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }
        endColor = value;
    }

    public boolean isScaled() {
        return scaled;
    }

    public void setScaled(boolean scaled) {
        this.scaled = scaled;
    }

    public double getAngle() {
        return angle;
    }

    public void setAngle(double angle) {
        this.angle = angle;
    }

    public FloatPoint getStartPoint() {
        return startPoint;
    }

    /**
     * The field is final, so the caller's point is never kept; only its values are copied in.
     */
    public void setStartPoint(FloatPoint value) {
        value.copyTo(startPoint);
    }

    public FloatPoint getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(FloatPoint value) {
        value.copyTo(endPoint);
    }
}
