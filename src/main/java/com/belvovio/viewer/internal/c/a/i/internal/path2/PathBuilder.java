/*
 * Collects the calls of a PathSink into a PathItemList and drops line steps that do not move the
 * pen. fromShape drives a fresh builder with PathWriter.writeShape and returns its list. moveTo,
 * the kept lineTo calls and the curve calls store the pen position in bounds, so each following
 * lineTo can be checked against it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.path2;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.core.render.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathSink;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.PathWriter;
import com.belvovio.viewer.internal.drawing6.FloatPoint;

public class PathBuilder implements PathSink {
    private final PathItemList path = new PathItemList();
    /**
     * Last pen position, updated by moveTo, kept lineTo and curve ends. After a curve, the
     * zero-length check compares against the curve's end point.
     */
    public final FloatPoint bounds = new FloatPoint();

    public PathItemList getPath() {
        return path;
    }

    @Override
    public void moveTo(float x, float y) {
        // Every moveTo is stored, even one that repeats the current position.
        path.addLast(PathItem.moveTo(x, y));
        bounds.setX(x);
        bounds.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {

        // Don't add zero-length lines to the path
        if (Geometry3.equalWithin(bounds, new FloatPoint(x,y),1.0e-7f))
            return;

        path.addLast(PathItem.lineTo(x, y));
        bounds.setX(x);
        bounds.setY(y);
    }

    @Override
    public void quadTo(float x, float y, float cx, float cy) {
        path.addLast(PathItem.quadTo(x, y, cx, cy));
        // The second pair is the one PathItem.getEndPoint reports as a quad's end, so the pen
        // follows it.
        bounds.setX(cx);
        bounds.setY(cy);
    }

    @Override
    public void cubicTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.addLast(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        bounds.setX(x3);
        bounds.setY(y3);
    }

    @Override
    public void close() {
        // close leaves the pen where it was, so a lineTo right after it is checked against the
        // last drawn point, not against the subpath start.
        path.addLast(PathItem.close());
    }

    @Override
    public void finish() {
    }

    public static PathItemList fromShape(GraphicsPath shape) {
        PathBuilder builder = new PathBuilder();
        PathWriter.writeShape(shape, builder);
        return builder.getPath();
    }

}
