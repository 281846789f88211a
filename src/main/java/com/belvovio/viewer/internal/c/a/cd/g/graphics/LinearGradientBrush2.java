/*
 * Linear gradient brush with type code 3. It describes the gradient by start and end colors plus
 * either a bounding rectangle with an optional angle or two explicit points. Each constructor
 * fills only its own part: the rectangle constructors leave both points at zero, and the point
 * constructor leaves the transform an empty rectangle. The getters hand out the brush's own
 * rectangle and point objects, not copies.
 */
package com.belvovio.viewer.internal.c.a.cd.g.graphics;

import com.belvovio.viewer.internal.core.shared.render.drawing.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.geometry6.FloatRectangle;

public class LinearGradientBrush2 extends GradientBrush {
    private FloatRectangle transform = FloatRectangle.Empty.copy();
    private Color2 startColor;
    private Color2 endColor;
    private boolean angleScalable;
    private double angle;
    private FloatPoint startPoint = FloatPoint.zero.copy();
    private FloatPoint endPoint = FloatPoint.zero.copy();

    public LinearGradientBrush2(FloatRectangle rect, Color2 color1, Color2 color2) {
        super(3);
        applyTransform(rect.copy());
        this.setStartColor(color1);
        this.setEndColor(color2);
    }

    public LinearGradientBrush2(FloatRectangle rect, double angle,
                                boolean angleScalable) {
        // Colors start as Color2.Empty, and the angle fields are set only after the delegated
        // constructor returns.
        this(rect.copy(), Color2.Empty, Color2.Empty);

        this.angle = angle;
        this.angleScalable = angleScalable;
    }

    public LinearGradientBrush2(FloatPoint point1, FloatPoint point2, Color2 color1, Color2 color2) {
        super(3);
        this.setStartColor(color1);
        this.setEndColor(color2);

        // copyTo writes into the existing point fields, which start as copies of FloatPoint.zero.
        point1.copyTo(this.startPoint);
        point2.copyTo(this.endPoint);
    }

    public FloatRectangle getTransform() {
        return this.transform;
    }

    public void applyTransform(FloatRectangle value) {
        // Writes value into transform through copyTo, so the field keeps the same reference.
        value.copyTo(transform);
    }

    public Color2 getStartColor() {
        return this.startColor;
    }

    public void setStartColor(Color2 value) {
        // Null colors are refused here, and each constructor goes through this setter, so
        // getStartColor never returns null; setEndColor works the same way.
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.startColor = value;
    }

    public Color2 getEndColor() {
        return this.endColor;
    }

    public void setEndColor(Color2 value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.endColor = value;
    }

    public boolean isAngleScalable() {
        return this.angleScalable;
    }

    public void setAngleScalable(boolean value) {
        this.angleScalable = value;
    }

    public double getAngle() {
        return this.angle;
    }

    public void setAngle(double value) {
        this.angle = value;
    }

    public FloatPoint getStartPoint() {
        return this.startPoint;
    }

    /**
     * The argument is the source here: its copyTo targets the brush's startPoint, and
     * copyEndPointTo works the same way.
     */
    public void copyStartPointTo(FloatPoint startPoint) {
        startPoint.copyTo(this.startPoint);
    }

    public FloatPoint getEndPoint() {
        return this.endPoint;
    }

    public void copyEndPointTo(FloatPoint endPoint) {
        endPoint.copyTo(this.endPoint);
    }

}
