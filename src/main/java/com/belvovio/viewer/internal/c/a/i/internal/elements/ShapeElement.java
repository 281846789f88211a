/*
 * Holds a DrawParams shape. As a texture effect, it builds a GraphicsPath from the shape on each
 * applyPixels call, draws that path on the mask canvas with the supplied pen, and disposes it.
 * Equality and hashing add the shape to the inherited state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.ShapePathBuilder;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing6.Pen;

public class ShapeElement extends TextureEffect {

    private DrawParams shape;

    public DrawParams getShape() {
        return this.shape;
    }

    public void setShape(DrawParams value) {
        this.shape = value;
    }

    @Override
    protected void applyPixels(final RasterImage3 rasterImage, Bitmap2 maskBitmap, Canvas2 maskGraphics, Pen pen) {
        // A new path is built per call, so nothing is cached between renders, and the try/finally
        // below is responsible for releasing it.
        GraphicsPath path = ShapePathBuilder.buildPath(this.shape);
        try {
            maskGraphics.drawPath(pen, path);
        } finally {
            // Guards against buildPath handing back null, so disposal is skipped rather than
            // failing inside the finally block.
            if (path != null) {
                path.dispose();
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ShapeElement)) return false;
        if (!super.equals(o)) return false;

        ShapeElement that = (ShapeElement) o;

        return TypeNames.areEqual(this.shape, that.shape);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 397 * result ^ (this.shape != null ? this.shape.hashCode() : 0);
        return result;
    }
}
