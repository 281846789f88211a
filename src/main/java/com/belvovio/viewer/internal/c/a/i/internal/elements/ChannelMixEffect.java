/*
 * Strokes a single curve through four stored points, using the pen that TextureEffect builds from
 * its brush. The four PointF2 fields are created once and never replaced. The getters return them
 * directly, so callers change them in place or through the copy methods. Equality and hashing add
 * the four points to the brush and base-field checks of the parent classes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public class ChannelMixEffect extends TextureEffect {
    private final PointF2 red = new PointF2();
    private final PointF2 green = new PointF2();
    private final PointF2 blue = new PointF2();
    private final PointF2 alpha = new PointF2();

    public PointF2 getRed() {
        return red;
    }

    public void copyRedTo(PointF2 value) {
        value.copyTo(red);
    }

    public PointF2 getGreen() {
        return green;
    }

    public void copyGreenTo(PointF2 value) {
        value.copyTo(green);
    }

    public PointF2 getBlue() {
        return blue;
    }

    public void copyBlueTo(PointF2 value) {
        value.copyTo(blue);
    }

    public PointF2 getAlpha() {
        return alpha;
    }

    public void copyAlphaTo(PointF2 value) {
        value.copyTo(alpha);
    }

    @Override
    protected void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, DrawingPen pen) {
        // The points go to drawCurveX in the order red, blue, alpha, green, not in field order, so
        // keep this order when editing either side.
        gfx.drawCurveX(pen,
                PointConverter.toPoint(red),
                PointConverter.toPoint(blue),
                PointConverter.toPoint(alpha),
                PointConverter.toPoint(green));
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof ChannelMixEffect))
            return false;
        if (!super.equals(obj))
            return false;
        ChannelMixEffect other = (ChannelMixEffect) obj;
        return TypeNames.areEqual(red, other.red)
                && TypeNames.areEqual(green, other.green)
                && TypeNames.areEqual(blue, other.blue)
                && TypeNames.areEqual(alpha, other.alpha);
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running hash by 397 and XORs in the next field, starting from
        // the base hash, so the order of the fields changes the result.
        return (((((super.hashCode() * 397) ^ red.hashCode()) * 397) ^
                green.hashCode()) * 397 ^ blue.hashCode()) * 397 ^
                alpha.hashCode();
    }
}
