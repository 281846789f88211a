/*
 * Holds two points and, as a texture effect, draws a line from the first to the second on the mask
 * canvas with the supplied pen. equals and hashCode compare both points in order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Pen;

public class MatrixPairElement extends TextureEffect {

    /**
     * Both points are final and created up front, so the getters never return null and the copy
     * methods always act on these same instances.
     */
    private final PointF2 first = new PointF2();
    private final PointF2 second = new PointF2();

    public PointF2 getFirst() {
        return first;
    }

    public void copyFirstTo(PointF2 dst) {
        dst.copyTo(this.first);
    }

    public PointF2 getSecond() {
        return second;
    }

    public void copySecondTo(PointF2 dst) {
        dst.copyTo(this.second);
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, Pen pen) {
        maskGraphics.drawLineX(pen, PointConverter.toPoint(this.first), PointConverter.toPoint(this.second));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MatrixPairElement)) return false;
        if (!super.equals(o)) return false;

        MatrixPairElement that = (MatrixPairElement) o;

        return TypeNames.areEqual(this.first, that.first) && TypeNames.areEqual(this.second, that.second);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Order matters here, as in equals: swapping the two points gives an unequal element that
        // will usually hash differently.
        result = 397 * result ^ this.first.hashCode();
        result = 397 * result ^ this.second.hashCode();
        return result;
    }
}
