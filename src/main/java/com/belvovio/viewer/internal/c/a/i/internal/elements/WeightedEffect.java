package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.PointConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.NumberParser;

import java.util.Arrays;

/**
 * Draws glyphs at the weights points, scaled by radius, with the pen that TextureEffect builds
 * from its brush. The setter stores the array by reference, so later changes to its elements show
 * on the next render. Equality and hashing add the array contents and radius to the brush and
 * base-field checks.
 */
public class WeightedEffect extends TextureEffect {
    private PointF2[] weights;
    private float radius;

    public PointF2[] getWeights() {
        return weights;
    }

    public void setWeights(PointF2[] value) {
        weights = value;
    }

    public float getRadius() {
        return radius;
    }

    public void setRadius(float value) {
        radius = value;
    }

    @Override
    protected void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, DrawingPen pen) {
        gfx.drawGlyphsScaled(pen, PointConverter.toPoints(weights), radius);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof WeightedEffect))
            return false;
        if (!super.equals(obj))
            return false;
        WeightedEffect other = (WeightedEffect) obj;
        // Unlike ==, Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
        // Arrays.equals compares the arrays element by element and counts two null arrays as
        // equal.
        return Float.compare(other.radius, radius) == 0
                && Arrays.equals(weights, other.weights);
    }

    @Override
    public int hashCode() {
        // Arrays.hashCode agrees with Arrays.equals above, and a null array adds 0.
        return ((super.hashCode() * 397) ^ (weights != null ? Arrays.hashCode(weights) : 0)) * 397 ^ NumberParser.getHashCode(radius);
    }
}
