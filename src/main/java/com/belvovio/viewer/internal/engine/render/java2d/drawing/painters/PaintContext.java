/*
 * Carries everything a Painter needs for one fill: the target canvas and its Graphics2D,
 * transforms, paint, clip and shape. The references are final, but the objects they point to can
 * still change. MaskedPainter builds a second context with a translated shape and base transform
 * instead of editing one.
 */
package com.belvovio.viewer.internal.engine.render.java2d.drawing.painters;

import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.geometry.Matrix;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Graphics2D;
import java.awt.Shape;

public class PaintContext {
    public final Graphics2DCanvas canvas;
    public final Graphics2D graphics;
    public final Matrix baseTransform;
    public final TransformablePaint paint;
    public final Matrix paintTransform;
    public final Shape clipShape;
    public final Shape shape;
    public final ShapeRendererBase geometryConverter;

    public PaintContext(Graphics2DCanvas canvas, Matrix baseTransform, TransformablePaint paint, Matrix paintTransform, Shape clipShape, Shape shape, ShapeRendererBase geometryConverter) {
        this.canvas = canvas;
        // The graphics is read once here, so painters use the Graphics2D that the canvas returned
        // at construction.
        this.graphics = canvas.getGraphics();

        this.baseTransform = baseTransform;
        this.paint = paint;
        this.paintTransform = paintTransform;
        this.clipShape = clipShape;
        this.shape = shape;
        this.geometryConverter = geometryConverter;
    }
}
