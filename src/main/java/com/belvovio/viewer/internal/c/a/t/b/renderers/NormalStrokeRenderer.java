/*
 * Renderer variant that asks Java2D to normalize strokes and transforms shapes with no pixel
 * alignment or coordinate rounding. The base class's prepare applies the hint.
 */
package com.belvovio.viewer.internal.c.a.t.b.renderers;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.imaging.engine.awt.graphics.geomutils.Clipper;

import java.awt.RenderingHints;
import java.awt.Shape;

public class NormalStrokeRenderer extends ShapeRendererBase {
    public NormalStrokeRenderer(Canvas2 canvas2) {
        super(canvas2);
    }

    @Override
    public void applyStrokeHint() {
        canvas.getGraphics2D().setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
    }

    @Override
    public Shape transformShape(Matrix2 transform, Shape shape) {
        return Clipper.transform(transform, shape);
    }
}
