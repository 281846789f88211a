/*
 * Finds the start tangent of the first drawn segment of a path, reversed, and turns it into margin
 * data for a path alignment. computeMargin feeds each item of the curve-converted path to this
 * object as a PathSink. moveTo updates the current point in place. The first line, quad or cubic
 * segment stores the negated start tangent from TangentSolver as edgePoint, and that ends the
 * loop. MarginData.create then pairs the current point with that reversed tangent.
 */
package com.belvovio.viewer.internal.imaging.render.vector.core.margin;

import com.belvovio.viewer.internal.c.a.e.a.alignment.PathAlignment;
import com.belvovio.viewer.internal.vendor.imaging.engine.graphics.stroking.PathSink;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItem;
import com.belvovio.viewer.internal.core.imaging.engine.drawing.path.PathItemList;
import com.belvovio.viewer.internal.c.a.e.a.graphics.FloatPoint;

import java.util.Iterator;

public class EndMarginCalculator implements PathSink {
    private PathAlignment path;
    private TangentSolver tangentSolver;
    private FloatPoint currentPoint;
    private FloatPoint edgePoint;

    public EndMarginCalculator(PathAlignment path) {
        this.path = path;
        this.tangentSolver = new TangentSolver();
    }

    public MarginData computeMargin(PathItemList pathItems) {
        // path starting point
        currentPoint = new FloatPoint(0, 0);
		// A new start point is made on every call because the returned MarginData keeps a
		// reference to it and moveTo changes it in place; edgePoint is cleared so a result from an
		// earlier call cannot end the loop at once.
		edgePoint = null;
        Iterator it = pathItems.convertCurves().iterator();
        while (it.hasNext()) {
            PathItem item = (PathItem) it.next();
			item.dispatchTo(this);
            if (edgePoint != null ) {
                break;
            }
        }
		// A path made only of moves, closes and ends yields no segment, so the result is null.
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
        // Example: from (0,0) to (3,4) the tangent is (3,4), stored as (-3,-4). currentPoint is
        // not advanced because computeMargin stops after this first segment.
        edgePoint = new FloatPoint(-tangents[0], -tangents[1]);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        float[] tangents = tangentSolver.computeTangents(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2);
        edgePoint = new FloatPoint(-tangents[0], -tangents[1]);
    }

    @Override
    public void curveTo(float x1, float y1, float x2, float y2, float x3, float y3) {
        float[] tangents = tangentSolver.computeTangents(currentPoint.getX(), currentPoint.getY(), x1, y1, x2, y2, x3, y3);
        edgePoint = new FloatPoint(-tangents[0], -tangents[1]);
    }

    /**
     * Close and end set no edge point, so the search goes on to later items.
     */
    @Override
    public void closePath() {
    }

    @Override
    public void endPath() {
    }
    //end region
}
