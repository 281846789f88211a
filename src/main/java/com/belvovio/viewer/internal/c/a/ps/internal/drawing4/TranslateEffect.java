/*
 * Draws one rectangle with the brush's paint at a position shifted by two float amounts. The
 * RectangleF2 is converted to a Rect2 before drawing.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.drawing7.RectangleF2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.RectangleConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Rect2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.TransformablePaint;

public class TranslateEffect extends BrushEffect {
    /**
     * Starts as a fresh RectangleF2. The getter returns it directly, so changes through it affect
     * the next draw.
     */
    private RectangleF2 transform = new RectangleF2();
    /**
     * Passed unchanged to drawRectangleAt as its x argument, with amountY as its y argument.
     */
    private float amountX;
    private float amountY;

    public RectangleF2 getTransform() {
        return this.transform;
    }

    public void copyTransformTo(RectangleF2 value) {
        value.set(transform);
    }

    public float getAmountX() {
        return this.amountX;
    }

    public void setAmountX(float value) {
        this.amountX = value;
    }

    public float getAmountY() {
        return this.amountY;
    }

    public void setAmountY(float value) {
        this.amountY = value;
    }

    @Override
    protected void drawEffect(RasterImage3 dest, Bitmap2 image, GraphicsContext context, TransformablePaint paint) {
        // Converts the rectangle twice, first with RectangleConverter and then through
        // Rect2.fromRectangleF. The two amounts go along as separate arguments and are not folded
        // into the rectangle.
        context.drawRectangleAt(paint, Rect2.fromRectangleF(RectangleConverter.convertRectangleF(transform)), amountX, amountY);
    }
}
