/*
 * Keeps one rectangle and, when the masked-effect pipeline calls applyPixels, converts it to a
 * RectF and draws into the mask canvas with drawTextToShape and the given paint. Equality and
 * hashing combine the inherited state with that rectangle.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.RectangleF2;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.RectConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

public class BoundsElement extends MaskedEffect {

    /**
     * Final and allocated here, so getBounds callers and copyBoundsTo work on this same instance
     * for the element's whole life.
     */
    private final RectangleF2 bounds = new RectangleF2();

    public RectangleF2 getBounds() {
        return this.bounds;
    }

    public void copyBoundsTo(final RectangleF2 dst) {
        dst.copyTo(this.bounds);
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {
        maskGraphics.drawTextToShape(paint, RectConverter.toRectF(this.bounds));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof BoundsElement)) return false;
        if (!super.equals(o)) return false;

        BoundsElement that = (BoundsElement) o;

        return TypeNames.areEqual(this.bounds, that.bounds);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Multiplication binds before XOR, so this is (397 * result) ^ hash. For example, a super
        // hash of 1 and a bounds hash of 5 give 397 ^ 5 = 392.
        result = 397 * result ^ this.bounds.hashCode();
        return result;
    }
}
