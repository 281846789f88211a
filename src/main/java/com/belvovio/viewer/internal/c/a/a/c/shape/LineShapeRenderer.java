/*
 * Emits a straight-edged outline around a shape's origin from its matrix entries: a closed
 * triangle to a PathSink, or a single point to a PathConsumer. Reversed calls negate the entries
 * they pass, mirroring the points through the origin.
 */
package com.belvovio.viewer.internal.c.a.a.c.shape;

import com.belvovio.viewer.internal.render.engine.graphics.core.model.ShapeInfo;
import com.belvovio.viewer.internal.render.engine.graphics.core.options.RenderOptions.Style;
import com.belvovio.viewer.internal.geometry.curve.PathConsumer;
import com.belvovio.viewer.internal.render.path.PathSink;

public class LineShapeRenderer implements ShapeRenderer {

    @Override
    public void appendReversed(PathSink path, ShapeInfo shape, Style style) {
        drawLine(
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
        drawLine(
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
        drawLine(
            path,
            shape.origin.getX(),
            shape.origin.getY(),
            -shape.matrix.m00,
            -shape.matrix.m01,
                true );
    }

    @Override
    public void appendForward(PathConsumer path, ShapeInfo shape, Style style) {
        drawLine(
            path,
            shape.origin.getX(),
            shape.origin.getY(),
            shape.matrix.m00,
            shape.matrix.m01,
            false );
    }

    /**
     * Connects origin plus a, origin plus a rotated by 90 degrees, and origin plus b, then closes;
     * origin (0, 0), a (2, 0) and b (0, -2) give (2, 0), (0, 2) and (0, -2).
     */
    private void drawLine(PathSink path, float x, float y, float a1, float a2, float b1, float b2) {
        path.moveTo2(x + a1, y + a2);
        path.lineTo2(x - a2, y + a1);
        path.lineTo2(x + b1, y + b2);
        path.closePath2();
    }

    /**
     * Uses only a and emits origin plus a rotated by 90 degrees: reversed calls draw a line to
     * that point from the current point, and forward calls start a new subpath there.
     */
    private void drawLine(PathConsumer path, float x, float y, float a1, float a2, boolean fill2) {
        if (fill2) {
            path.lineTo(x - a2, y + a1);
        } else {
            path.moveTo(x - a2, y + a1);
        }
    }
}
