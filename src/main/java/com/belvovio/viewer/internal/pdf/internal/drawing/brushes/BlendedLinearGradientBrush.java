/*
 * Linear gradient brush that adds a replaceable ColorBlend2, while the base class works out the
 * gradient rectangle, angle and transform from the constructor arguments. Each constructor leaves
 * the blend at the default from ObjectType until setBlend swaps it.
 */
package com.belvovio.viewer.internal.pdf.internal.drawing.brushes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ColorBlend2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.ObjectType;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.MarkerAttribute;

@MarkerAttribute
public final class BlendedLinearGradientBrush extends LinearGradientBrushBase {
    private ColorBlend2 blend = ObjectType.getDefaultColorBlend2();

    public BlendedLinearGradientBrush() {
    }

    public BlendedLinearGradientBrush(Point2 point1, Point2 point2) {
        // Clones of the points are passed on, so the base never holds the caller's point objects.
        super(point1.Clone(), point2.Clone());
    }

    public BlendedLinearGradientBrush(PointF2 point1, PointF2 point2) {
        super(point1.Clone(), point2.Clone());
    }

    public BlendedLinearGradientBrush(Rectangle2 rect, float angle) {
        // The two-argument rectangle forms pass false, which the base stores as its
        // gamma-correction flag.
        super(rect, angle, false);
    }

    public BlendedLinearGradientBrush(RectangleF2 rect, float angle) {
        super(rect.Clone(), angle, false);
    }

    public BlendedLinearGradientBrush(Rectangle2 rect, float angle, boolean isAngleScaleAble) {
        super(RectangleF2.to_RectangleF(rect), angle, isAngleScaleAble);
    }

    public BlendedLinearGradientBrush(RectangleF2 rect, float angle, boolean isAngleScaleAble) {
        super(rect, angle, isAngleScaleAble);
    }

    public ColorBlend2 getBlend() {
        return blend;
    }

    public void setBlend(ColorBlend2 value) {
        // A null blend is refused before the field is touched, so a failed call leaves the
        // previous blend in place.
        ObjectType.checkNotNull(value, "value");
        blend = value;
    }
}
