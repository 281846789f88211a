/*
 * Chooses a Painter from the paint's type and the canvas quality flag. Cases are tested in a fixed
 * order, and anything unmatched falls back to MaskedPainter.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.geometry.transform.GradientBrush;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.geometry.LinearGradientBrush;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.primitives.SolidBrush;
import com.belvovio.viewer.internal.drawing10.TextureBrush;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Rectangle;

public class PainterFactory {
    public static Painter createPainter(PaintContext context) {
        Graphics2DCanvas canvas = context.canvas;
        TransformablePaint paint = context.paint;

        if (paint instanceof SolidBrush) {
            return new BrushPainter();
        } else if (paint instanceof GradientBrush) {
            return new TiledPainter();
        } else if (canvas.isQualityRendering()) {
            return new FillPainter();
        } else if (paint instanceof TextureBrush
                && ((TextureBrush) paint).getWrapMode() == 4) {
            return new SoftMaskPainter();
        } else if (paint instanceof LinearGradientBrush) {
            Rectangle bounds = context.shape.getBounds();
            // The limit is 1024 * 1024 = 1,048,576 pixels of integer bounds. A 2000 by 600 shape
            // (1,200,000 pixels) gets FillPainter, while smaller linear gradients fall through to
            // MaskedPainter.
            if (bounds.getWidth() * bounds.getHeight() > 1024 * 1024) {
                // Large areas are filled directly.
                return new FillPainter();
            }
        }

        return new MaskedPainter();
    }
}
