/*
 * Linear gradient brush with a start color, an end color and a ColorBlend, built on the rectangle,
 * angle and transform logic of LinearGradientBrushBase. Every constructor gives the brush its own
 * Color2 objects for the two colors and the default ColorBlend from ObjectType, and the rectangle
 * forms all funnel into the five-argument RectangleF2 constructor. The color fields are final, so
 * the setters write into those objects instead of replacing them.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

/*Encapsulates a Brush2 that fills an area with a gradient.*/
@MarkerAttribute
public final class LinearGradientBrush2 extends LinearGradientBrushBase {
    /**
     * Final and filled by CloneTo, so the brush never holds the caller's Color2 and getStartColor
     * keeps returning the same object.
     */
    private final Color2 startColor;
    private final Color2 endColor;
    private ColorBlend blend;

    public LinearGradientBrush2() {
        startColor = new Color2();
        // The no-argument brush runs from black to white over the base default unit rectangle at
        // 45 degrees.
        Color2.getBlack().CloneTo(startColor);

        endColor = new Color2();
        Color2.getWhite().CloneTo(endColor);

        blend = ObjectType.getDefaultColorBlend();
    }

    public LinearGradientBrush2(Point2 point1, Point2 point2, Color2 color1, Color2 color2) {
        // The base constructor throws when both points are equal, before any color is set.
        super(point1, point2);

        this.startColor = new Color2();
        color1.CloneTo(startColor);

        this.endColor = new Color2();
        color2.CloneTo(endColor);

        blend = ObjectType.getDefaultColorBlend();
    }

    public LinearGradientBrush2(PointF2 point1, PointF2 point2, Color2 color1, Color2 color2) {
        super(point1, point2);

        startColor = new Color2();
        color1.CloneTo(startColor);

        endColor = new Color2();
        color2.CloneTo(endColor);

        blend = ObjectType.getDefaultColorBlend();
    }

    public LinearGradientBrush2(Rectangle2 rect, Color2 color1, Color2 color2, float angle) {
        // Without the flag, the base gets false as its gamma-correction value.
        this(rect, color1, color2, angle, false);
    }

    public LinearGradientBrush2(RectangleF2 rect, Color2 color1, Color2 color2, float angle) {
        this(rect, color1, color2, angle, false);
    }

    public LinearGradientBrush2(Rectangle2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScaleAble) {
        this(RectangleF2.to_RectangleF(rect), color1, color2, angle, isAngleScaleAble);
    }

    public LinearGradientBrush2(RectangleF2 rect, Color2 color1, Color2 color2, float angle, boolean isAngleScaleAble) {
        super(rect, angle, isAngleScaleAble);

        this.startColor = new Color2();
        color1.CloneTo(startColor);

        this.endColor = new Color2();
        color2.CloneTo(endColor);

        blend = ObjectType.getDefaultColorBlend();
    }

    @Deprecated
    public ColorBlend2 getBlend() {
        throw new NotImplementedException();
    }

    @Deprecated
    public void setBlend(ColorBlend2 value) {
        throw new NotImplementedException();
    }

    @Deprecated
    public Color2[] getLinearColors() {
        throw new NotImplementedException();
    }

    @Deprecated
    public void setLinearColors(Color2[] value) {
        throw new NotImplementedException();
    }

    public Color2 getStartColor() {
        return startColor;
    }

    public void setStartColor(Color2 value) {
        // Copies into the existing start color, so a reference obtained earlier from getStartColor
        // sees the new value.
        value.CloneTo(startColor);
    }

    public Color2 getEndColor() {
        return endColor;
    }

    public void setEndColor(Color2 value) {
        value.CloneTo(endColor);
    }

    public ColorBlend getColorBlend() {
        return blend;
    }

    /**
     * This overload of setTransform takes a ColorBlend and replaces only the blend that
     * getColorBlend returns; the BrushBase matrix is left alone and transformChanged is not
     * raised. A null blend is refused.
     */
    public void setTransform(ColorBlend value) {
        ObjectType.checkNotNull(value, "value");
        this.blend = value;
    }

    public void setRotation(float value) {
        throw new NotImplementedException();
    }

    public void setTranslation(float x, float y) {
        throw new NotImplementedException();
    }

    public void setScaleFactor(float value) {
        throw new NotImplementedException();
    }

    public void setScale(float dx, float dy) {
        throw new NotImplementedException();
    }
}
