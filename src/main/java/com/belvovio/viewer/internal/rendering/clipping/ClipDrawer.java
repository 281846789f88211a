/*
 * Paints a paint object inside a clip taken from a path, and always puts the graphics clip back
 * afterwards. drawPath wraps its arguments in a DrawRequest. renderRequest maps the request's path
 * data with a PureStrokeRenderer and the forward matrix, then hands both shapes to renderWithClip,
 * which PathDrawer also calls directly. renderWithClip narrows the graphics clip, prepares the
 * strategy and leaves the painting to the painter that PainterFactory builds from a PaintContext2.
 */
package com.belvovio.viewer.internal.rendering.clipping;

import com.belvovio.viewer.internal.rendering.clip.ClipContext;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.painters.PaintContext2;
import com.belvovio.viewer.internal.engine.render.java2d.drawing.painters.PainterFactory;
import com.belvovio.viewer.internal.c.a.t.b.geometry.Graphics2DCanvas;
import com.belvovio.viewer.internal.c.a.t.b.renderers.PureStrokeRenderer;
import com.belvovio.viewer.internal.c.a.t.b.renderers.ShapeRendererBase;
import com.belvovio.viewer.internal.c.a.t.b.rounding.ShapeRounder;
import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.c.geometry.transform.Matrix2;
import com.belvovio.viewer.internal.drawing10.TransformablePaint;

import java.awt.Shape;
import java.awt.geom.Path2D;

public class ClipDrawer extends DrawerBase {
    private final ShapeRendererBase strokeStrategy;

    public ClipDrawer(Graphics2DCanvas canvas) {
        super(canvas);
        this.strokeStrategy = new PureStrokeRenderer(canvas);
    }

    public void drawPath(TransformablePaint canvas, GraphicsPath path) {
        render(new DrawRequest(canvas, path));
    }

    @Override
    protected void renderRequest(DrawRequest request, Matrix2 fwd, Matrix2 inv) {
        TransformablePaint canvas = request.canvas;
        ClipContext ctx = request.shape.getPathData();
        Shape clip = this.strokeStrategy.transformShape(fwd, ctx);
        renderWithClip(canvas, fwd, inv, ctx, clip, this.strokeStrategy);
    }

    protected void renderWithClip(TransformablePaint canvas, Matrix2 fwd, Matrix2 inv, Shape ctx, Shape clip, ShapeRendererBase strategy) {
        // The clip in force before the call is kept so the finally block can restore it, even when
        // painting throws.
        Shape current = this.canvas.getGraphics7().getClip();
        try {
            this.canvas.getGraphics7().setClip(clipShape(current));
            strategy.prepare();

            PaintContext2 context = new PaintContext2(this.canvas, fwd, canvas, inv, ctx, clip, strategy);
            PainterFactory.createPainter(context).paint(context);
        } finally {
            this.canvas.getGraphics7().setClip(current);
        }
    }

    /**
     * A null current clip means no clip, so null is returned and the graphics stay unclipped.
     * Otherwise the clip is copied into a Path2D, aligned by this drawer's own stroke strategy
     * whatever strategy the caller passed, and floored by ShapeRounder.
     */
    private Shape clipShape(Shape current) {
        if (current == null)
            return null;

        final Path2D.Double clip = new Path2D.Double(current);
        return ShapeRounder.roundToFloor(this.strokeStrategy.alignShape(clip));
    }
}
