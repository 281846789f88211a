/*
 * Describes a two-color linear gradient over a rectangle, optionally with an angle, color stops
 * and blend factors. Building the actual Paint is left to the painter that PaintFactory supplies.
 * The Paint is built lazily on first request and cached, and setColorBlend clears that cache.
 * deepCopy gives a brush with its own copies of bounds, colors, stops and factors, and an empty
 * cache.
 */
package com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.drawing2d;

import com.belvovio.viewer.internal.visio.Color;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.ArrayUtil;
import com.belvovio.viewer.internal.drawing.style.Brush2;
import com.belvovio.viewer.internal.drawing.style.RectangleF2;
import com.belvovio.viewer.internal.external.diagram.visio.port.system.drawing.impl.PaintFactory;

import java.awt.Paint;

public class LinearGradientBrush2 extends Brush2 {
    RectangleF2 bounds;
    ColorStops colorBlend;
    FloatPairs blendFactors;
    Color startColor;
    Color endColor;
    boolean gammaCorrected = false;
    Paint cachedPaint = null;
    Float angle = null;
    Integer wrapMode;

    private LinearGradientBrush2() {}

    LinearGradientBrush2(float x1, float y1, Color color1, float x2, float y2, Color color2, boolean gammaCorrected) {
        // Bounds are the box spanned by the two points, so a second point left of or above the
        // first gives a negative size. For example, (10,20) to (4,30) gives x 10, y 20, width -6,
        // height 10.
        this.bounds = new RectangleF2(x1, y1, x2 - x1, y2 - y1);
        this.startColor = color1;
        this.endColor = color2;
        this.gammaCorrected = gammaCorrected;

        this.wrapMode = null;
    }

    public LinearGradientBrush2(RectangleF2 rect, Color color1, Color color2, float angle, boolean gammaCorrected) {
        // Turns the rectangle into its two opposite corners, so the delegated constructor rebuilds
        // the same box. For example, x 5 with width 10 gives x1 5 and x2 15.
        this(rect.getX(), rect.getY(), color1, rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight(), color2, false);

        this.angle = angle;
    }

    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public Float getAngle() {
        return this.angle;
    }

    public Color getStartColor() {
        return this.startColor;
    }

    public Color getEndColor() {
        return this.endColor;
    }

    public boolean isGammaCorrected() {
        return this.gammaCorrected;
    }

    public Integer getWrapMode() {
        return this.wrapMode;
    }

    @Override
    public Paint getPaint() {
        // The painter is asked only once, and later calls return the same Paint until
        // setColorBlend resets the cache.
        if (this.cachedPaint == null) {
            this.cachedPaint = PaintFactory.getInstance().getPainter().createPaint(this);
        }
        return this.cachedPaint;
    }

    public LinearGradientBrush2 deepCopy() {
        LinearGradientBrush2 brush = new LinearGradientBrush2();
        if (this.bounds != null) {
            brush.bounds = this.bounds.copy();
        }
        // Both colors are copied without a null check, so deepCopy expects startColor and endColor
        // to be non-null.
        brush.startColor = this.startColor.copy();
        brush.endColor = this.endColor.copy();
        brush.angle = this.angle;
        brush.wrapMode = this.wrapMode;
        if ((copyTransform() != null))
            brush.copyTransformTo(copyTransform().copy());
        // The copy starts with no cached Paint, so it builds one from its own copied state on
        // first use.
        brush.cachedPaint = null;

        if (colorBlend != null) {
            // The stops are rebuilt into a fresh ColorStops with copied arrays. A null array in
            // the source leaves the one-slot default in the copy.
            brush.colorBlend = new ColorStops();
            if (colorBlend.getColors() != null)
                brush.colorBlend.setColors(ArrayUtil.copyColors(colorBlend.getColors()));
            if (colorBlend.getPositions() != null) {
                brush.colorBlend.setPositions(ArrayUtil.copyFloats(colorBlend.getPositions()));
            }
        }
        if (blendFactors != null) {
            brush.blendFactors = blendFactors.copy();
        }

        return brush;
    }

    public FloatPairs getBlendFactors() {
        return this.blendFactors;
    }

    public void setBlendFactors(FloatPairs blendFactors) {
        this.blendFactors = blendFactors;
    }

    public ColorStops getColorBlend() {
        return this.colorBlend;
    }

    public void setColorBlend(ColorStops value) {
        if ((value == null)) {
            throw new IllegalArgumentException("ColorBlend");
        }
        // Rejects a missing blend or one with no colors; positions are not checked.
        if (((value.getColors() == null) || (value.getColors().length == 0))) {
            throw new IllegalArgumentException("ColorBlend");
        }

        this.colorBlend = value;
        this.cachedPaint = null;
    }

    public void setWrapMode(int mode) {
    }

    public void applyTransform(TransformMatrix matrix) {
        copyTransformTo(matrix);
    }

    public RectangleF2 getRect()
    {
        return bounds;
    }
    @Override
    public Object clone()
    {
        return this.deepCopy();
    }
}
