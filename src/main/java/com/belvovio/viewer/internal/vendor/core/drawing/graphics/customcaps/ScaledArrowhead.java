/*
 * Draws a custom cap by stroking its stroke path. The path is placed at the line end with the
 * inherited point mapping, then run through StrokeOutlineBuilder with a pen built from the cap's
 * settings. The resulting outline segments are replayed into the caller's sink. The stroke
 * settings live in one StrokeParams object that each call reconfigures.
 */
package com.belvovio.viewer.internal.vendor.core.drawing.graphics.customcaps;

import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.VectorPath;
import com.belvovio.viewer.internal.c.a.cd.g.shapes3.ShapeTriple;
import com.belvovio.viewer.internal.path.GeneralPathSink;
import com.belvovio.viewer.internal.path.PathEmitter;
import com.belvovio.viewer.internal.path.PathSink;
import com.belvovio.viewer.internal.path.StrokeContext;
import com.belvovio.viewer.internal.path.StrokeOutlineBuilder;
import com.belvovio.viewer.internal.path.StrokeParams;
import com.belvovio.viewer.internal.geometry6.Pen;
import com.belvovio.viewer.internal.codepages.support.document.graphics.stroke.StrokeWidth;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Arrowhead renderer that strokes the custom cap's stroke path with a pen
 * derived from the cap, compensating the pen's scale.
 */
public class ScaledArrowhead extends BaseArrowhead {

    /**
     * A separate StrokeParams instance built from the constructor's argument; drawArrowhead
     * overwrites its shape, environment, transform and clip flag on every call.
     */
    private final StrokeParams renderState;
    private final StrokeWidth transformer;

    public ScaledArrowhead(StrokeParams stroke_params) {
        super(stroke_params.getEnvironment());
        this.renderState = new StrokeParams(stroke_params);
        this.transformer = new StrokeWidth(stroke_params.getTransform(), stroke_params.getEnvironment());
    }

    @Override
    protected void drawArrowhead(PathSink output, GraphicsPath path, float posX, float posY, float offsetX, float offsetY) {
        Pen pen = createStyle(path);
        // Caps whose doubled pen width is under the context's minimum width emit nothing; a width
        // of 0.2 against a minimum of 0.5 gives 0.4 and returns.
        if (2.0f * pen.getWidth() < context.getMinimumWidth()) {
            return;
        }
        // The measured value scales the offset vector, so it sets both the size and the rotation
        // handed to toShape.
        float m = transformer.measure(path);
        VectorPath strokePath = VectorPath.fromShape(toShape(path.getStrokePath(), posX, posY, m * offsetX, m * offsetY));
        renderState.setShape(strokePath);
        // The minimum width is read from the current environment, which on later calls is the
        // context set here earlier, so the original value carries over.
        renderState.setEnvironment(new StrokeContext(pen, renderState.getEnvironment().getMinimumWidth()));
        // Identity, because toShape has already placed the points in output coordinates.
        renderState.setTransform(AffineMatrix.IDENTITY.getTransform());
        renderState.setClipped(false);
        // Each outline triple is emitted as primary, then secondary, then tertiary, all into the
        // same output sink.
        for (ShapeTriple triple : new StrokeOutlineBuilder(renderState).getOutline().getTriples()) {
            PathEmitter.emit(triple.primary, output);
            PathEmitter.emit(triple.secondary, output);
            PathEmitter.emit(triple.tertiary, output);
        }
    }

    private Pen createStyle(GraphicsPath path) {
        Pen pen = new Pen(context.getPen().getBrush());
        AffineTransform t = context.getPen().getTransform().getTransform();
        double sx = Math.abs(t.getScaleX());
        double sy = Math.abs(t.getScaleY());
        Math.abs(t.getShearX());
        Math.abs(t.getShearY());
        // Scales below 1 are inverted so the cap stroke is not shrunk
        pen.setTransform(AffineMatrix.wrap(new AffineTransform(sx < 1.0 ? 1.0 / sx : sx, 0.0, 0.0, sy < 1.0 ? 1.0 / sy : sy, 0.0, 0.0)));
        // The width is only set when neither scale was inverted; with sx 2 and sy 0.5 the pen
        // keeps the width it had after construction.
        if (sx >= 1.0 && sy >= 1.0) {
            pen.setWidth(context.getLineWidth() * path.getMiterLimit());
        }
        pen.setLineJoin(path.getLineCap());
        // getOrigin fills these one-element arrays as out-parameters with the start and end cap
        // codes.
        int[] start_cap = new int[1];
        int[] end_cap = new int[1];
        path.getOrigin(start_cap, end_cap);
        pen.setStartCap(start_cap[0]);
        pen.setEndCap(end_cap[0]);
        return pen;
    }

    /**
     * Replays the path through a sink that maps every point with transformX and transformY and
     * collects the result; finish is ignored, and the collected shape is returned.
     */
    private Shape toShape(VectorPath vp, float posX, float posY, float scaleX, float scaleY) {
        GeneralPathSink builder = new GeneralPathSink();
        PathEmitter.emit(vp, new PathSink() {

            @Override
            public void closePath3() {
                builder.closePath3();
            }

            @Override
            public void moveTo(float x1, float y1) {
                builder.moveTo(transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void quadTo3(float cpx, float cpy, float x1, float y1) {
                builder.quadTo3(transformX(posX, scaleX, scaleY, cpx, cpy), transformY(posY, scaleX, scaleY, cpx, cpy), transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void lineTo3(float x1, float y1) {
                builder.lineTo3(transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }

            @Override
            public void finish() {
            }

            @Override
            public void curveTo3(float cp1x, float cp1y, float cp2x, float cp2y, float x1, float y1) {
                builder.curveTo3(transformX(posX, scaleX, scaleY, cp1x, cp1y), transformY(posY, scaleX, scaleY, cp1x, cp1y), transformX(posX, scaleX, scaleY, cp2x, cp2y), transformY(posY, scaleX, scaleY, cp2x, cp2y), transformX(posX, scaleX, scaleY, x1, y1), transformY(posY, scaleX, scaleY, x1, y1));
            }
        });
        return builder.getShape();
    }
}
