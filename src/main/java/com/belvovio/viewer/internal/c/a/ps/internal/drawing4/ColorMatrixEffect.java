/*
 * Fills one rectangle, held as a RectangleF2, with the brush's paint.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.RectangleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public class ColorMatrixEffect extends BrushEffect {
    /**
     * Starts as a fresh RectangleF2, not null. The getter hands out this same instance, so changes
     * made through it alter what is filled.
     */
    private RectangleF2 colorMatrix = new RectangleF2();

    public RectangleF2 getColorMatrix() {
        return this.colorMatrix;
    }

    /**
     * Copies the stored rectangle into a caller-owned object and leaves this effect's instance
     * unshared.
     */
    public void copyColorMatrixTo(RectangleF2 value) {
        value.set(colorMatrix);
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        // The rectangle is converted for the context on every draw, then filled with the paint.
        context.fillRectangle(paint, RectangleConverter.convertRectangleF(colorMatrix));
    }
}
