/*
 * Base for effects that stroke with a pen. renderWith converts the stored Pen brush into a
 * DrawingPen and gives it to the subclass's applyPixels. It disposes the pen in a finally, so the
 * pen is released even when drawing throws. Unlike renderWith in FilterEffect and MaskedEffect,
 * this one is not final, so a subclass may override the whole sequence. Equality adds the brush,
 * compared through TypeNames.areEqual, to the base checks.
 */
package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.Pen;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.external.vendor.imaging.converters.StrokeConverter;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.drawing6.DrawingPen;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

public abstract class TextureEffect extends RasterEffect {
    private Pen brush;

    public Pen getBrush() {
        return brush;
    }

    public void setBrush(Pen value) {
        brush = value;
    }

    @Override
    protected void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
        DrawingPen pen = StrokeConverter.toStroke(brush);
        try {
            applyPixels(image, buffer, gfx, pen);
        } finally {
            pen.dispose();
        }
    }

    protected abstract void applyPixels(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx, DrawingPen pen);

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof TextureEffect))
            return false;
        if (!super.equals(obj))
            return false;
        TextureEffect other = (TextureEffect) obj;
        return TypeNames.areEqual(brush, other.brush);
    }

    @Override
    public int hashCode() {
        return super.hashCode() * 397 ^ (brush != null ? brush.hashCode() : 0);
    }
}
