/*
 * Stores a point array plus an integer index. On applyPixels it converts the points and hands
 * them, with the index and the paint, to the mask canvas's fillTextToXAt. Equality and hashing
 * cover the inherited state, the index and the array contents.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

import java.util.Arrays;

public class IndexedPointElement extends MaskedEffect {

    private PointF2[] points;
    private int index;

    public PointF2[] getPoints() {
        return this.points;
    }

    public void setPoints(PointF2[] value) {
        this.points = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {
        // The index is passed through as set; nothing here checks it against the length of the
        // point array.
        maskGraphics.fillTextToXAt(paint, PointConverter.toPoints(this.points), this.index);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof IndexedPointElement)) return false;
        if (!super.equals(o)) return false;

        IndexedPointElement that = (IndexedPointElement) o;

        // Arrays.equals compares element by element, so two distinct arrays holding equal points
        // match, and two null arrays match each other.
        return this.index == that.index && Arrays.equals(this.points, that.points);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ (this.points != null ? Arrays.hashCode(this.points) : 0);
        result = 397 * result ^ this.index;
        return result;
    }
}
