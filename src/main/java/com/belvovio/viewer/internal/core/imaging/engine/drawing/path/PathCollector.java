/*
 * Records a walked VectorPath as PathItems while tracking the current point. Each event becomes an
 * item, except finish and any lineTo that lands within 0.001 of the current point, which are
 * dropped. closePath moves the current point back to the last moveTo, so the next segment is
 * compared against the subpath start.
 */
package com.belvovio.viewer.internal.core.imaging.engine.drawing.path;

import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.traversal.PathWalker;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.geometry.GeometryMath;
import com.belvovio.viewer.internal.c.a.e.a.paint.VectorPath;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

public class PathCollector implements PathSink {

    private final PathItemList path = new PathItemList();

    /**
     * Public and changed in place: anyone holding this reference sees each update, and while
     * reassigning it is blocked, setting its coordinates is not.
     */
    public final FloatPoint lastPoint = new FloatPoint();
    private float startX;
    private float startY;

    public PathItemList getPath() {
        return path;
    }

    @Override
    public void moveTo(float x, float y) {
        path.addLastItem(PathItem.moveTo(x, y));
        lastPoint.setX(x);
        lastPoint.setY(y);
        // Kept only so that closePath can restore the current point.
        startX = x;
        startY = y;
    }

    @Override
    public void lineTo(float x, float y) {
        FloatPoint nextPoint = new FloatPoint(x, y);
        // Only straight segments are deduplicated; quads and cubics are kept even when they end on
        // the current point.
        if (GeometryMath.nearlyEquals(lastPoint, nextPoint, 0.001f))
            return;

        path.addLastItem(PathItem.lineTo(x, y));

        lastPoint.setX(x);
        lastPoint.setY(y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        path.addLastItem(PathItem.quadTo(x1, y1, x2, y2));
        lastPoint.setX(x2);
        lastPoint.setY(y2);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        path.addLastItem(PathItem.cubicTo(x1, y1, x2, y2, x3, y3));
        lastPoint.setX(x3);
        lastPoint.setY(y3);
    }

    @Override
    public void closePath() {
        path.addLastItem(PathItem.closePath());
        lastPoint.setX(startX);
        lastPoint.setY(startY);
    }

    @Override
    public void finish() {
        //skip
    }

    /**
     * A new collector is made for each call, so no state carries over between paths.
     */
    public static PathItemList collect(VectorPath vectorPath) {
        PathCollector collector = new PathCollector();
        PathWalker.walk(vectorPath, collector);
        return collector.getPath();
    }
}
