/*
 * Records the commands fed to it as PathCommand objects in a PathContext while keeping the current
 * point up to date. The static build method creates a builder, feeds it a GraphicsPath through
 * PathFeeder and returns the collected path. moveTo also remembers the subpath start so that
 * closePath can move the current point back there.
 */
package com.belvovio.viewer.internal.core.imaging.vector.rendering.pathitems;

import com.belvovio.viewer.internal.c.geometry.transform.GraphicsPath;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.vector.rendering.geometry.Geometry2;
import com.belvovio.viewer.internal.rendering.paths2.PathFeeder;
import com.belvovio.viewer.internal.rendering.paths2.PathSink;

/**
 * Collects fed commands into a path context and tracks the current point.
 */
public class PathBuilder implements PathSink {
    private final PathContext path;
    /**
     * Changed in place by each command, so anyone holding this reference sees the current point
     * move.
     */
    public final FloatPoint lastPoint;
    /**
     * Start of the current subpath; it stays at 0 until the first moveTo.
     */
    private float startX;
    private float startY;

    public PathBuilder() {
        this.path = new PathContext();
        this.lastPoint = new FloatPoint();
    }

    public PathContext getPath() {
        return this.path;
    }

    @Override
    public void moveTo(float x, float y) {
        this.path.addLast(PathCommand.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
        this.startX = x;
        this.startY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        // When Geometry2.nearlyEqual judges the target within 1e-6 of the current point, no
        // command is added and the current point stays as it is, so zero-length edges are dropped.
        if (Geometry2.nearlyEqual(this.lastPoint, new FloatPoint(x, y), 1e-06F)) {
            return;
        }
        this.path.addLast(PathCommand.lineTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void quadTo(float c1x, float c1y, float x, float y) {
        this.path.addLast(PathCommand.quadTo(c1x, c1y, x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void curveTo(float c1x, float c1y, float c2x, float c2y, float x, float y) {
        this.path.addLast(PathCommand.curveTo(c1x, c1y, c2x, c2y, x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void closePath() {
        this.path.addLast(PathCommand.close());
        this.lastPoint.setX(this.startX);
        this.lastPoint.setY(this.startY);
    }

    @Override
    public void end() {

    }

    public static PathContext build(GraphicsPath path) {
        PathBuilder builder = new PathBuilder();
        PathFeeder.feedPath(path, builder);
        return builder.getPath();
    }
}
