/*
 * Holds a DrawParams shape. On each applyPixels call it turns the shape into a fresh GraphicsPath,
 * draws into the mask canvas along that path with the given paint, then disposes the path. equals
 * and hashCode add the shape to the inherited comparison.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ShapePathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.TransformablePaint;

public class ClipShapeElement extends MaskedEffect {

    private DrawParams shape;

    public DrawParams getShape() {
        return this.shape;
    }

    public void setShape(DrawParams value) {
        this.shape = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, TransformablePaint paint) {

        // The path is rebuilt on every call, so a value given to setShape shows up at the next
        // render; nothing in this class caches the path.
        GraphicsPath path = ShapePathBuilder.buildPath(this.shape);
        try {
            maskGraphics.drawTextToPath(paint, path);
        } finally {
            // Disposal runs in finally so the path is released even if drawing throws, and the
            // null check skips disposal when buildPath yields null.
            if (path != null) {
                path.dispose();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClipShapeElement)) return false;
        if (!super.equals(o)) return false;

        ClipShapeElement that = (ClipShapeElement) o;

        return TypeNames.areEqual(this.shape, that.shape);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null shape contributes 0 here instead of throwing.
        result = 397 * result ^ (this.shape != null ? this.shape.hashCode() : 0);
        return result;
    }
}
