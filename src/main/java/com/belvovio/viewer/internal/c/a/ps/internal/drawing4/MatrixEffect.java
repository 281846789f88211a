/*
 * Draws one rectangle, held as a RectangleF2, with the brush's paint. It uses drawRectangle, where
 * ColorMatrixEffect uses fillRectangle.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.RectangleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public class MatrixEffect extends BrushEffect {
    /**
     * Starts as a fresh RectangleF2. The getter returns this same object, so edits made through it
     * change the drawn rectangle.
     */
    private RectangleF2 matrix = new RectangleF2();

    public RectangleF2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies the rectangle's values into the caller's object instead of exposing this instance.
     */
    public void copyMatrixTo(RectangleF2 value) {
        value.set(matrix);
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        context.drawRectangle(paint, RectangleConverter.convertRectangleF(matrix));
    }
}
