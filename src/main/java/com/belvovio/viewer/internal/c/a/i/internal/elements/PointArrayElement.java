/*
 * Keeps an array of points and, as a texture effect, hands the converted points to
 * fillGlyphsOutlineX on the mask canvas with the supplied pen. Equality and hashing add the array
 * contents to the inherited state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Pen;

import java.util.Arrays;

public class PointArrayElement extends TextureEffect {

    /**
     * Stored by reference: setPoints keeps the caller's array, so later changes to its elements
     * reach both rendering and equality.
     */
    private PointF2[] points;

    public PointF2[] getPoints() {
        return this.points;
    }

    public void setPoints(PointF2[] value) {
        this.points = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, Pen pen) {
        maskGraphics.fillGlyphsOutlineX(pen, PointConverter.toPoints(this.points));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PointArrayElement)) return false;
        if (!super.equals(o)) return false;

        PointArrayElement that = (PointArrayElement) o;

        // Compares contents, so arrays holding equal points compare equal even when they are
        // different array objects.
        return Arrays.equals(this.points, that.points);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ (this.points != null ? Arrays.hashCode(this.points) : 0);
        return result;
    }
}
