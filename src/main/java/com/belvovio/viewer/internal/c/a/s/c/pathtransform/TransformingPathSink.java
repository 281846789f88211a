/*
 * Applies a fixed affine transform to every coordinate before forwarding each path command to the
 * wrapped sink, leaving the command kind and order unchanged.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathtransform;

import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;

import java.awt.geom.AffineTransform;

public class TransformingPathSink implements PathSink {

    private final PathSink sink;
    /**
     * The six matrix entries are copied as floats at construction, so later changes to the
     * AffineTransform do not reach this sink.
     */
    private final float m1;
    private final float m2;
    private final float m3;
    private final float m4;
    private final float dx;
    private final float dy;

    public TransformingPathSink(PathSink pathSink, AffineTransform transform) {
        sink = pathSink;
        m1 = (float)transform.getScaleX();
        m2 = (float)transform.getShearX();
        m3 = (float)transform.getShearY();
        m4 = (float)transform.getScaleY();
        dx = (float)transform.getTranslateX();
        dy = (float)transform.getTranslateY();
    }

    @Override
    public void moveTo(float x, float y) {
        // Each point maps as x' = x*m1 + y*m2 + dx and y' = x*m3 + y*m4 + dy; with only a
        // translation of (10, 5), moveTo(1, 2) forwards (11, 7).
        sink.moveTo(x * m1 + y * m2 + dx, x * m3 + y * m4 + dy);
    }

    @Override
    public void lineTo6(float x, float y) {
        sink.lineTo6(x * m1 + y * m2 + dx, x * m3 + y * m4 + dy);
    }

    @Override
    public void quadTo5(float x1, float y1, float x2, float y2) {
        sink.quadTo5(x1 * m1 + y1 * m2 + dx, x1 * m3 + y1 * m4 + dy, x2 * m1 + y2 * m2 + dx, x2 * m3 + y2 * m4 + dy);
    }

    @Override
    public void curveTo5(float x1, float y1, float x2, float y2, float x3, float y3) {
        sink.curveTo5(
            x1 * m1 + y1 * m2 + dx, x1 * m3 + y1 * m4 + dy,
            x2 * m1 + y2 * m2 + dx, x2 * m3 + y2 * m4 + dy,
            x3 * m1 + y3 * m2 + dx, x3 * m3 + y3 * m4 + dy
        );
    }

    @Override
    public void closePath5() {
        // Closing and finishing carry no coordinates, so they pass straight through.
        sink.closePath5();
    }

    @Override
    public void finish() {
        sink.finish();
    }
}
