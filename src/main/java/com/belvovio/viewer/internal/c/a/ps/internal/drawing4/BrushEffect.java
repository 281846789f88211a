/*
 * Adds a brush to the base effect and turns it into a paint for each application. Every concrete
 * subclass receives that paint in drawEffect and draws its own shape with it.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.PenRef;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.c.a.ps.textformat.FillConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public abstract class BrushEffect extends BaseEffect {
    private PenRef brush;

    public PenRef getBrush() {
        return this.brush;
    }

    public void setBrush(PenRef value) {
        this.brush = value;
    }

    @Override
    protected final void applyToContext(RasterImage3 dest, Bitmap2 image, GraphicsContext context) {
        // A new paint is made from the brush on each call. It is disposed in finally once
        // drawEffect returns or throws, and it is skipped when the conversion returned null.
        TransformablePaint paint = FillConverter.convertBrush(this.brush);
        try {
            drawEffect(dest, image, context, paint);
        } finally {
            if (paint != null) {
                paint.dispose();
            }
        }
    }

    /**
     * The paint belongs to applyToContext, so implementations use it but leave its disposal to the
     * caller.
     */
    protected abstract void drawEffect(RasterImage3 raster3, Bitmap2 image, GraphicsContext context, TransformablePaint paint);
}
