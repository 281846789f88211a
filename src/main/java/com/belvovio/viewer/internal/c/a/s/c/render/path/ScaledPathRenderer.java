/*
 * Draws a line cap as a filled outline. It builds a pen for the cap, maps the cap's fill path into
 * place and runs StrokeOutliner over it. The outline, fill and stroke of each resulting shape set
 * are then sent into the sink. All calls reuse one private OutlineParams copy, and each drawPath
 * overwrites its shape, pen, transform and stroke flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.path;

import com.belvovio.viewer.internal.core.lib.system.engine.shapes.ShapeSet;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.scale.ScaleResolver;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.OutlineParams;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathCollector;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.StrokeOutliner;
import com.belvovio.viewer.internal.drawing8.Pen;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

public class ScaledPathRenderer extends BaseRenderer {

    /**
     * Copy of the constructor argument that each drawPath call changes, so draws share its state.
     */
    private final OutlineParams renderer;
    /**
     * Provides the per-cap factor that scales the direction vector.
     */
    private final ScaleResolver scaler;

    public ScaledPathRenderer(OutlineParams renderer) {
        super(renderer.getPen());
        this.renderer = new OutlineParams(renderer);
        this.scaler = new ScaleResolver(renderer.getTransform(), renderer.getPen());
    }

    @Override
    protected void drawPath(PathSink renderer, StrokeCap cap, float mx, float my, float scaleX, float scaleY) {
        Pen pen = buildPaint(cap);
        // Skips caps too thin to show. For example, a width of 0.4 with a minimum of 1 gives 0.8 <
        // 1, so nothing is drawn.
        if (pen.getWidth() * 2 < renderContext.getMinWidth()) {
            return;
        }

        // Multiplying both direction components by the factor changes the cap's size but not its
        // angle.
        float rs = scaler.getScale(cap);
        GraphicsPath graphicsPath = GraphicsPath.fromObject(transformPath(cap.getFillPath(), mx, my, scaleX * rs, scaleY * rs));
        this.renderer.setShape(graphicsPath);
        this.renderer.setPen(new PenSettings(pen, this.renderer.getPen().getMinWidth()));
        // Identity, because transformPath has already placed the points.
        this.renderer.setTransform(TransformMatrix.IDENTITY.getTransform());
        this.renderer.setStrokeAsFill(false);
        StrokeOutliner strokeOutliner = new StrokeOutliner(this.renderer);
        // For each set, the outline goes into the sink first, then the fill, then the stroke.
        for (ShapeSet ss : strokeOutliner.getResult().getShapeSets()) {
            PathWalker.emitShape(ss.outline, renderer);
            PathWalker.emitFill(ss.fill, renderer);
            PathWalker.emitFill(ss.stroke, renderer);
        }
    }

    private Pen buildPaint(StrokeCap cap) {
        // A new pen with the context pen's brush, so the source pen's other settings are left
        // unchanged.
        Pen pen = new Pen(renderContext.getPen().getBrush());

        AffineTransform transform = renderContext.getPen().getTransform().getTransform();

        double scaleX = Math.abs(transform.getScaleX());
        double scaleY = Math.abs(transform.getScaleY());
        double shearX = Math.abs(transform.getShearX());
        double shearY = Math.abs(transform.getShearY());
        // Scale factors below 1 are inverted so the cap is not shrunk
        pen.setTransform(TransformMatrix.wrap(new AffineTransform(scaleX < 1 ? 1 / scaleX : scaleX, 0f, 0f, scaleY < 1 ? 1 / scaleY : scaleY, 0f, 0f)));

        // The width is set from the original width only when neither scale was inverted; otherwise
        // the new pen keeps its default width.
        if (scaleX >= 1 && scaleY >= 1) {
            pen.setWidth(renderContext.getOriginalWidth() * cap.getScale());
        }

        pen.setLineJoin(cap.getShapeFlags());
        // One-element arrays act as out-parameters for readHitPoint.
        int[] start = new int[1];
        int[] end = new int[1];
        cap.readHitPoint(start, end);
        pen.setStartCap(start[0]);
        pen.setEndCap(end[0]);
        return pen;
    }


    /**
     * Walks the path and sends each mapped point into a PathCollector, whose shape is returned.
     * finish does nothing here because the shape is taken afterwards with getShape.
     */
    private Shape transformPath(GraphicsPath context, float mx, float my, float mxNew, float myNew) {
        PathCollector collector = new PathCollector();
        PathWalker.emitShape(context, new PathSink() {

            @Override
            public void moveTo(float x, float y) {
                collector.moveTo(mapX(mx, mxNew, myNew, x, y), mapY(my, mxNew, myNew, x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                collector.lineTo(mapX(mx, mxNew, myNew, x, y), mapY(my, mxNew, myNew, x, y));
            }

            @Override
            public void quadTo(float cx1, float cy1, float cx2, float cy2) {
                collector.quadTo(
                        mapX(mx, mxNew, myNew, cx1, cy1),
                        mapY(my, mxNew, myNew, cx1, cy1),
                        mapX(mx, mxNew, myNew, cx2, cy2),
                        mapY(my, mxNew, myNew, cx2, cy2)
                );
            }

            @Override
            public void curveTo(float cx1, float cy1, float cx2, float cy2, float cx3, float cy3) {
                collector.curveTo(
                        mapX(mx, mxNew, myNew, cx1, cy1),
                        mapY(my, mxNew, myNew, cx1, cy1),
                        mapX(mx, mxNew, myNew, cx2, cy2),
                        mapY(my, mxNew, myNew, cx2, cy2),
                        mapX(mx, mxNew, myNew, cx3, cy3),
                        mapY(my, mxNew, myNew, cx3, cy3)
                );
            }

            @Override
            public void closePath() {
                collector.closePath();
            }

            @Override
            public void finish() {
            }
        });
        return collector.getShape();
    }
}
