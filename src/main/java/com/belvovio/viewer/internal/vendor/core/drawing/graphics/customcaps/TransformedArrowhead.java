/*
 * Draws a custom cap by emitting its fill path straight into the caller's sink. Each point is
 * scaled and rotated by the measured offset vector and moved to the anchor point, with no stroking
 * or pen involved.
 */
package com.belvovio.viewer.internal.vendor.core.drawing.graphics.customcaps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.codepages.support.document.graphics.stroke.StrokeWidth;

import java.awt.geom.AffineTransform;

/**
 * Arrowhead renderer that emits the custom cap's fill path, scaled by the
 * measured stroke width and rotated along the offset vector.
 */
public class TransformedArrowhead extends BaseArrowhead {

    private final StrokeWidth transformer;

    public TransformedArrowhead(AffineTransform transform, StrokeContext context) {
        super(context);
        this.transformer = new StrokeWidth(transform, context);
    }

    @Override
    protected void drawArrowhead(PathSink output, GraphicsPath path, float posX, float posY, float offsetX, float offsetY) {
        // The offset vector is multiplied by the measured value before use, so with a measure of
        // 3, an offset of (1, 0) maps the local point (1, 0) to three units past the anchor along
        // x.
        float m = transformer.measure(path);
        drawPath(path.getFillPath(), output, posX, posY, m * offsetX, m * offsetY);
    }

    private void drawPath(VectorPath path, PathSink output, float posX, float posY, float scaleX, float scaleY) {
        // Each segment type is forwarded to output with its control and end points mapped by the
        // same rotation and scale, so segment kinds stay unchanged.
        PathEmitter.emit(path, new PathSink() {

            @Override
            public void moveTo(float x1, float y1) {
                output.moveTo(transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void lineTo3(float x1, float y1) {
                output.lineTo3(transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void quadTo3(float cpx, float cpy, float x1, float y1) {
                output.quadTo3(transformX(posX, scaleX, scaleY, cpx, cpy), transformY(posY, scaleX, scaleY, cpx, cpy), transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void curveTo3(float cp1x, float cp1y, float cp2x, float cp2y, float x1, float y1) {
                output.curveTo3(transformX(posX, scaleX, scaleY, cp1x, cp1y), transformY(posY, scaleX, scaleY, cp1x, cp1y), transformX(posX, scaleX, scaleY, cp2x, cp2y), transformY(posY, scaleX, scaleY, cp2x, cp2y), transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void closePath3() {
                output.closePath3();
            }

            // finish is not forwarded, so drawing the cap never finishes the caller's sink.
            @Override
            public void finish() {
            }
        });
    }
}
