/*
 * Renderer variant that asks Java2D for pure strokes and adjusts geometry itself: each shape is
 * transformed, shifted half a pixel when alignment is on, then snapped by ShapeRounder.
 */
package com.belvovio.viewer.internal.c.a.t.b.renderers;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.imaging.engine.awt.graphics.geomutils.Clipper;
import com.belvovio.viewer.internal.c.a.t.b.rounding.ShapeRounder;

import java.awt.RenderingHints;
import java.awt.Shape;

public class PureStrokeRenderer extends ShapeRendererBase {
    public PureStrokeRenderer(Canvas2 canvas2) {
        super(canvas2);
    }

    @Override
    public void applyStrokeHint() {
        canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    @Override
    public Shape transformShape(Matrix2 transform, Shape shape) {
        Shape transformed = Clipper.transform(transform, shape);
        transformed = alignShape(transformed);
        // The canvas must be a Graphics2DCanvas. Quality rendering snaps x to eighths and y to
        // quarters of a pixel; otherwise only coordinates just above a half are pulled back to it,
        // and only for shapes ShapeChecks accepts.
        if (((Graphics2DCanvas) canvas).isQualityRendering()) {
            return ShapeRounder.roundToEighths(transformed);
        }
        return ShapeRounder.roundToHalfPixels(transformed);
    }
}
