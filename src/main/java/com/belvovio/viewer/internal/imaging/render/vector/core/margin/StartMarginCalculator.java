/*
 * Finds the start tangent of the first drawn segment of a path and turns it into margin data for a
 * path alignment. computeMargin feeds the path items, unconverted, to this object as a PathSink.
 * moveTo updates the current point in place. The first line, quad or cubic segment stores its
 * start tangent from TangentSolver, not reversed, as edgePoint, and that ends the loop.
 * MarginData.create then pairs the current point with that tangent.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

public class StartMarginCalculator implements PathSink {
    private PathAlignment path;
    private TangentSolver tangentSolver;
    private FloatPoint currentPoint;
    private FloatPoint edgePoint;

    public StartMarginCalculator(PathAlignment path) {
        this.path = path;
        this.tangentSolver = new TangentSolver();
    }

    public MarginData computeMargin(PathItemList pathItems) {
        // path starting point
        currentPoint = new FloatPoint(0, 0);
		// A fresh start point per call keeps earlier results, which hold the old point, from being
		// changed by later moveTo calls.
		edgePoint = null;
        Iterator it = pathItems.iterator();
        while (it.hasNext()) {
            PathItem item = (PathItem) it.next();
			item.dispatchTo(this);
            if (edgePoint != null ) {
                break;
            }
        }
		// Only moves, closes and ends were seen, so there is no tangent to report.
		if (edgePoint == null) {
			return null;
		}
        return MarginData.create(path, currentPoint, edgePoint);
    }

    //region PathSink Interface members
    @Override
    public void moveTo(float x, float y) {
        currentPoint.setX(x);
        currentPoint.setY(y);
    }

    @Override
    public void lineTo(float x, float y) {
        float[] tangents = tangentSolver.computeTangents(currentPoint.getX(), currentPoint.getY(), x, y);
        // Example: from (1,1) to (1,5) the tangent is (0,4), kept as is; a zero-length line gives
        // (1,0).
        edgePoint = new FloatPoint(tangents[0], tangents[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] tangents = tangentSolver.computeTangents(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2);
        edgePoint = new FloatPoint(tangents[0], tangents[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] tangents = tangentSolver.computeTangents(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        edgePoint = new FloatPoint(tangents[0], tangents[1]);
    }

    /**
     * Close and end leave edgePoint null, so the loop keeps reading items.
     */
    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
    //end region
}
