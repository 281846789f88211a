/*
 * Draws a line cap by sending its stroke path, point by point, straight into the caller's sink.
 * Points are mapped with mapX and mapY, and the direction is scaled by the ScaleResolver factor.
 * Unlike ScaledPathRenderer, there is no outlining step and no minimum-width check.
 */
package com.belvovio.viewer.internal.c.a.s.c.render.path;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.scale.ScaleResolver;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

import java.awt.geom.AffineTransform;

public class TransformedPathRenderer extends BaseRenderer {

    /**
     * Provides the per-cap factor applied to both direction components.
     */
    private final ScaleResolver scaler;

    public TransformedPathRenderer(AffineTransform transform, PenSettings renderContext) {
        super(renderContext);
        this.scaler = new ScaleResolver(transform, renderContext);
    }

    @Override
    protected void drawPath(PathSink renderer, StrokeCap cap, float mx, float my, float scaleX, float scaleY) {
        // Scaling both components by rs changes the cap's size but keeps its angle.
        float rs = scaler.getScale(cap);
        drawTransformed(cap.getStrokePath(), renderer, mx, my, scaleX * rs, scaleY * rs);
    }

    private void drawTransformed(final GraphicsPath path, final PathSink renderer, final float mx, final float my, final float scaleX, final float scaleY) {
        // Only segment and closePath calls reach the caller's sink; finish is absorbed here.
        PathWalker.emitShape(path, new PathSink() {

            @Override
            public void moveTo(float x, float y) {
                // For example, with mx=10, my=20, direction (2, 0) and the point (1, 1), the
                // mapped point is (12, 22).
                renderer.moveTo(mapX(mx, scaleX, scaleY, x, y), mapY(my, scaleX, scaleY, x, y));
            }

            @Override
            public void lineTo(float x, float y) {
                renderer.lineTo(mapX(mx, scaleX, scaleY, x, y), mapY(my, scaleX, scaleY, x, y));
            }

            @Override
            public void quadTo(float cx1, float cy1, float cx2, float cy2) {
                renderer.quadTo(
                        mapX(mx, scaleX, scaleY, cx1, cy1),
                        mapY(my, scaleX, scaleY, cx1, cy1),
                        mapX(mx, scaleX, scaleY, cx2, cy2),
                        mapY(my, scaleX, scaleY, cx2, cy2)
                );
            }

            @Override
            public void curveTo(float cx1, float cy1, float cx2, float cy2, float cx3, float cy3) {
                renderer.curveTo(
                        mapX(mx, scaleX, scaleY, cx1, cy1),
                        mapY(my, scaleX, scaleY, cx1, cy1),
                        mapX(mx, scaleX, scaleY, cx2, cy2),
                        mapY(my, scaleX, scaleY, cx2, cy2),
                        mapX(mx, scaleX, scaleY, cx3, cy3),
                        mapY(my, scaleX, scaleY, cx3, cy3)
                );
            }

            @Override
            public void closePath() {
                renderer.closePath();
            }

            @Override
            public void finish() {
            }
        });
    }

}
