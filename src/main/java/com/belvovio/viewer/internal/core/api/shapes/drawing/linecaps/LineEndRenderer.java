/*
 * Draws line end caps whose tip is the point where the line's direction meets the transformed
 * ellipse held by TransformedRenderer. drawWithCaps closes a triangle from origin+(x1,y1) through
 * the cap point to origin+(x2,y2). drawStartCap and drawEndCap instead extend a PathBuilder path.
 * The start cap opens a new subpath with moveTo, and the end cap joins the current one with
 * lineTo, so a start cap must be added before the segments it leads into.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.paths.PathBuilder;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapegraph.Node;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.api.shapes.drawing.geometry.Endpoints.Side;
import java.awt.geom.AffineTransform;

public class LineEndRenderer extends TransformedRenderer {
    public LineEndRenderer(float width, AffineTransform transform) {
        super(width, transform);
    }

    /**
     * The cap point is chosen from (x3,y3), which is the node target, and the inverted flag
     * selects the opposite intersection.
     */
    @Override
    protected void drawWithCaps(PathSink topSink, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, boolean inverted) {
        FloatPoint cap = computeCapPoint(x3, y3, inverted);
        topSink.moveTo(x0 + x1, y0 + y1);
        topSink.lineTo(x0 + cap.getX(), y0 + cap.getY());
        topSink.lineTo(x0 + x2, y0 + y2);
        topSink.closePath();
    }

    /**
     * Uses the non-inverted cap point and lineTo, so the path must already have a current point.
     */
    public void drawEndCap(PathBuilder ph, Node node, Side targetSide) {
        drawCap(ph, node.origin.getX(), node.origin.getY(), node.target.getX(), node.target.getY(), false, true);
    }

    /**
     * Uses the inverted cap point and moveTo, which starts a fresh subpath at the cap tip.
     */
    public void drawStartCap(PathBuilder ph, Node node, Side targetSide) {
        drawCap(ph, node.origin.getX(), node.origin.getY(), node.target.getX(), node.target.getY(), true, false);
    }

    /**
     * Both public entry points pass the node target as the direction and offset the chosen ellipse
     * point by the node origin.
     */
    private void drawCap(PathBuilder ph, float x, float y, float x2, float y2, boolean inverted, boolean isEnd) {
        FloatPoint cap = computeCapPoint(x2, y2, inverted);
        if (isEnd) {
            ph.lineTo(x + cap.getX(), y + cap.getY());
        } else {
            ph.moveTo(x + cap.getX(), y + cap.getY());
        }
    }
}
