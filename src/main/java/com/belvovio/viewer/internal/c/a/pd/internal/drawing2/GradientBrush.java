/*
 * Holds gradient brush settings: a bounding rectangle, start and end colors, an angle, a tiling
 * flag and a start and end point. Three constructors each fill a different subset and leave the
 * rest at empty or default values.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;

public class GradientBrush extends GraphicsStateBase {

    /**
     * Never reassigned after this copy: setTransform writes into it through copyTo, so it is never
     * null, and getTransform returns the brush's own instance, whose changes affect the brush.
     */
    private Rectangle2 transform = Rectangle2.EMPTY.copy();
    private Color2 startColor;
    private Color2 endColor;
    private boolean tiled;
    private double angle;
    private PointF2 startTransform = PointF2.EMPTY.copy();
    private PointF2 endTransform = PointF2.EMPTY.copy();

    public GradientBrush(Rectangle2 rect, Color2 startColor, Color2 endColor) {
        super(3);
        Rectangle2 rt = rect.copy();
        this.setTransform(rt);
        this.setStartColor(startColor);
        this.setEndColor(endColor);
    }

    public GradientBrush(Rectangle2 rect, double angle, boolean tiled) {
        // Both colors become Color2.EMPTY; angle and tiled are assigned only after the chained
        // constructor returns.
        this(rect.copy(), Color2.EMPTY, Color2.EMPTY);
        this.angle = angle;
        this.tiled = tiled;
    }

    public GradientBrush(PointF2 p1, PointF2 p2, Color2 startColor, Color2 endColor) {
        // Here transform stays the empty rectangle, while the other constructors leave both points
        // empty; angle is 0 and tiled is false unless set later.
        super(3);
        this.setStartColor(startColor);
        this.setEndColor(endColor);
        p1.copyTo(this.startTransform);
        p2.copyTo(this.endTransform);
    }

    public Rectangle2 getTransform() {
        return this.transform;
    }

    public void setTransform(Rectangle2 value) {
        value.copyTo(this.transform);
    }

    public Color2 getStartColor() {
        return this.startColor;
    }

    /**
     * Null throws ArgumentNullException2, so every constructor rejects a null color too.
     */
    public void setStartColor(Color2 value) {
        if(value == null) {
            throw new ArgumentNullException2("value");
        } else {
            this.startColor = value;
        }
    }

    public Color2 getEndColor() {
        return this.endColor;
    }

    public void setEndColor(Color2 value) {
        if(value == null) {
            throw new ArgumentNullException2("value");
        } else {
            this.endColor = value;
        }
    }

    public boolean isTiled() {
        return this.tiled;
    }

    public void setTiled(boolean value) {
        this.tiled = value;
    }

    public double getAngle() {
        return this.angle;
    }

    public void setAngle(double value) {
        this.angle = value;
    }

    public PointF2 getStartTransform() {
        return this.startTransform;
    }

    public PointF2 getEndTransform() {
        return this.endTransform;
    }
}
