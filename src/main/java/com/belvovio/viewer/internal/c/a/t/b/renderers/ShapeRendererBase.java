/*
 * Base renderer tied to one canvas. prepare first installs the renderer on the canvas graphics
 * under the path-adjuster rendering key and then applies the subclass's stroke-control hint,
 * always in that order. Subclasses override applyStrokeHint and transformShape. alignShape shifts
 * a shape half a pixel only when the canvas reports high-quality output.
 */
package com.belvovio.viewer.internal.c.a.t.b.renderers;

import com.belvovio.viewer.internal.drawing10.Canvas2;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.a.t.b.geometry.RenderingKeys;
import com.belvovio.viewer.internal.imaging.engine.awt.graphics.geomutils.Clipper;

import java.awt.Shape;

public class ShapeRendererBase {

    protected final Canvas2 canvas;

    public ShapeRendererBase(Canvas2 canvas2) {
        this.canvas = canvas2;
    }

    public final void prepare() {
        setRendererHint();
        applyStrokeHint();
    }

    public Shape transformShape(Matrix2 transform, Shape shape) {
        return Clipper.transform(transform, shape);
    }

    // registers this renderer on the graphics so paths can be adjusted through it
    protected void setRendererHint() {
        // With a null canvas, registration is skipped.
        if (canvas != null) {
            canvas.getGraphics2D().setRenderingHint(RenderingKeys.pathAdjusterKey, this);
        }
    }

    protected void applyStrokeHint() {
    }

    // translation by half a pixel in both directions
    private static final Matrix2 pixelCenter = new Matrix2(1f, 0, 0, 1, 0.5f, 0.5f);

    public Shape alignShape(Shape shape) {
        if (isAligned()) {
            return Clipper.transform(pixelCenter, shape);
        } else {
            return shape;
        }

    }

    /**
     * The canvas must be a Graphics2DCanvas for this cast.
     */
    protected boolean isAligned() {
        return ((Graphics2DCanvas) canvas).isHighQualityOutput();
    }

}
