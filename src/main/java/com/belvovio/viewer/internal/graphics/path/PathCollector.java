/*
 * Records every PathSink callback as a PathItem in one GraphicsPath, keeping the current point in
 * lastPoint and the latest moveTo as the subpath start. build creates a fresh collector, lets
 * PathUtils2.emitPath replay the VectorPath into it and returns the collected path.
 */
package com.belvovio.viewer.internal.graphics.path;

import com.belvovio.viewer.internal.imaging.engine.base.core.layout.LayoutMath;
import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.drawing.paint.VectorPath;
import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.render.path.PathUtils2;

public class PathCollector implements PathSink {
    private final GraphicsPath path = new GraphicsPath();

    /**
     * Public and changed in place, so a held reference follows every update. lineTo2 reads it for
     * its duplicate test.
     */
    public final PointF2 lastPoint = new PointF2();
    /**
     * Stays 0 until the first moveTo2.
     */
    private float startX;
    private float startY;

    public PathCollector() {
    }

    public GraphicsPath getPath() {
        return path;
    }

    @Override
    public void moveTo2(float x, float y) {
        path.addLast(PathItem.moveTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
        startX = x;
        startY = y;
    }

    @Override
    public void lineTo2(float x, float y) {
        // Lines that end within 1E-6 of the current point are dropped.
        if (LayoutMath.nearlyEqual(lastPoint, new PointF2(x, y), 1E-6F)) {
            return;
        }

        path.addLast(PathItem.lineTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void quadTo2(float controlX, float controlY, float x, float y) {
        // Curves are kept even when they have zero length. Only lines get the duplicate test.
        path.addLast(PathItem.quadTo(controlX, controlY, x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void curveTo2(float control1X, float control1Y, float control2X, float control2Y, float x, float y) {
        path.addLast(PathItem.cubicTo(control1X, control1Y, control2X, control2Y, x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void closePath2() {
        // Resetting to the subpath start makes a following lineTo back to that start count as a
        // duplicate. For example, moveTo(5,5), lineTo(9,5), close, lineTo(5,5) drops the last
        // line.
        path.addLast(PathItem.close());
        lastPoint.setX(startX);
        lastPoint.setY(startY);
    }

    @Override
    public void finish() {

    }

    public static GraphicsPath build(VectorPath vectorPath) {
        PathCollector rec = new PathCollector();

        PathUtils2.emitPath(vectorPath, rec);

        return rec.getPath();
    }
}
