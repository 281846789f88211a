/*
 * Builds an elliptical outline around a shape's origin from the vectors a = (m00, m01) and b =
 * (m10, m11) of its matrix, as Bézier curves sent to either a PathSink or a PathConsumer. Forward
 * calls pass the matrix entries as they are; reversed calls negate all four, which mirrors every
 * emitted point through the origin.
 */
package com.belvovio.viewer.internal.c.a.a.c.shape;

import com.belvovio.viewer.internal.render.engine.graphics.core.model.ShapeInfo;
import com.belvovio.viewer.internal.render.engine.graphics.core.options.RenderOptions.Style;
import com.belvovio.viewer.internal.geometry.curve.PathConsumer;
import com.belvovio.viewer.internal.render.path.PathSink;

public class EllipseRenderer implements ShapeRenderer {

    @Override
    public void appendReversed(PathSink path, ShapeInfo shape, Style style) {
        drawEllipse(
                path,
                shape.origin.getX(),
                shape.origin.getY(),
                -shape.matrix.m00,
                -shape.matrix.m01,
                -shape.matrix.m10,
                -shape.matrix.m11);
    }

    @Override
    public void appendForward(PathSink path, ShapeInfo shape, Style style) {
        drawEllipse(
                path,
                shape.origin.getX(),
                shape.origin.getY(),
                shape.matrix.m00,
                shape.matrix.m01,
                shape.matrix.m10,
                shape.matrix.m11);
    }

    @Override
    public void appendReversed(PathConsumer path, ShapeInfo shape, Style style) {
        drawEllipse(
                path,
                shape.origin.getX(),
                shape.origin.getY(),
                -shape.matrix.m00,
                -shape.matrix.m01,
                -shape.matrix.m10,
                -shape.matrix.m11,
                true);
    }

    @Override
    public void appendForward(PathConsumer path, ShapeInfo shape, Style style) {
        drawEllipse(
                path,
                shape.origin.getX(),
                shape.origin.getY(),
                shape.matrix.m00,
                shape.matrix.m01,
                shape.matrix.m10,
                shape.matrix.m11,
                false);
    }


    /**
     * Starts at origin plus a, curves to origin plus a rotated by 90 degrees, then curves to
     * origin plus b and closes. With origin (0, 0), a (1, 0) and b (-1, 0), the first curve runs
     * from (1, 0) to (0, 1) with controls (1, 0.552) and (0.552, 1), and the second ends at (-1,
     * 0), giving a half circle closed by its diameter.
     */
    private void drawEllipse(PathSink path, float x, float y, float a1, float a2, float b1, float b2) {
        path.moveTo2(x + a1, y + a2);
        path.curveTo2(
                x + a1 - kappa * a2,
                y + a2 + kappa * a1,
                x - a2 + kappa * a1,
                y + a1 + kappa * a2,
                x - a2,
                y + a1);
        path.curveTo2(
                x + b2 + kappa * b1,
                y - b1 + kappa * b2,
                x + b1 + kappa * b2,
                y + b2 - kappa * b1,
                x + b1,
                y + b2);
        path.closePath2();
    }

    /**
     * Emits the same two curves as the PathSink overload but with no moveTo or closePath, so they
     * continue from the consumer's current point; fill2 picks quadTo for reversed calls and
     * cubicTo for forward ones, both with the same six coordinates.
     */
    private void drawEllipse(PathConsumer path, float x, float y, float a1, float a2, float b1, float b2, boolean fill2) {

        if (fill2) {
            path.quadTo(
                    x + a1 - kappa * a2,
                    y + a2 + kappa * a1,
                    x - a2 + kappa * a1,
                    y + a1 + kappa * a2,
                    x - a2,
                    y + a1);
            path.quadTo(
                x + b2 + kappa * b1,
                y - b1 + kappa * b2,
                x + b1 + kappa * b2,
                y + b2 - kappa * b1,
                x + b1,
                y + b2);
        } else {
            path.cubicTo(
                    x + a1 - kappa * a2,
                    y + a2 + kappa * a1,
                    x - a2 + kappa * a1,
                    y + a1 + kappa * a2,
                    x - a2,
                    y + a1);
            path.cubicTo(
                x + b2 + kappa * b1,
                y - b1 + kappa * b2,
                x + b1 + kappa * b2,
                y + b2 - kappa * b1,
                x + b1,
                y + b2);
        }
    }

    /**
     * Control-point distance as a fraction of the radius; it is the usual factor for approximating
     * a quarter circle with one cubic Bézier curve.
     */
    private final float kappa = 0.5522848f;
}
