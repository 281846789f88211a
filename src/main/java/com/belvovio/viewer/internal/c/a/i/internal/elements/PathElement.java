/*
 * Stores a point array, a count and a spacing value. On applyPixels it converts the points and
 * passes all three to the mask canvas's drawTextToXScaled with the paint. equals and hashCode fold
 * the same three values into the inherited comparison.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

import java.util.Arrays;

public class PathElement extends MaskedEffect {

    private int count;
    private PointF2[] points;
    private float spacing;

    public int getCount() {
        return this.count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    public PointF2[] getPoints() {
        return this.points;
    }

    public void setPoints(PointF2[] value) {
        this.points = value;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public void setSpacing(float value) {
        this.spacing = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {

        // Reads the points through getPoints, so a subclass overriding that getter changes what is
        // drawn, while count and spacing are read straight from the fields.
        maskGraphics.drawTextToXScaled(paint, PointConverter.toPoints(this.getPoints()), this.count, this.spacing);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PathElement)) return false;
        if (!super.equals(o)) return false;

        PathElement that = (PathElement) o;

        // Float.compare treats a NaN spacing as equal to another NaN and tells 0.0f apart from
        // -0.0f, unlike ==.
        return this.count == that.count
                && Float.compare(that.spacing, this.spacing) == 0
                && Arrays.equals(this.points, that.points);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ this.count;
        // A null array contributes 0, the same value Arrays.hashCode returns for null.
        result = 397 * result ^ (this.points != null ? Arrays.hashCode(this.points) : 0);
        result = 397 * result ^ NumberParser.hashFloat(this.spacing);
        return result;
    }
}
