/*
 * A quadrilateral cap that runs from the node origin out to the ellipse cap point chosen by
 * TransformedRenderer. It is drawn once per child for compound nodes.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;
import java.awt.geom.AffineTransform;

public class QuadRenderer extends TransformedRenderer {
    public QuadRenderer(float width, AffineTransform transform) {
        super(width, transform);
    }

    /**
     * Returning true makes TransformedRenderer draw every child of a compound node instead of the
     * node itself.
     */
    @Override
    protected boolean isCompound() {
        return true;
    }

    /**
     * The corners are origin+v1, cap+v1, cap+v2 and origin+v2, where v1 is (x1,y1) and v2 is
     * (x2,y2). For example, origin (0,0), cap (4,0), v1 (0,1) and v2 (0,-1) give a 4-by-2
     * rectangle.
     */
    @Override
    protected void drawWithCaps(PathSink topSink, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3, boolean inverted) {
        FloatPoint t = computeCapPoint(x3, y3, inverted);
        float endX = x0 + t.getX();
        float endY = y0 + t.getY();
        topSink.moveTo(x0 + x1, y0 + y1);
        topSink.lineTo(endX + x1, endY + y1);
        topSink.lineTo(endX + x2, endY + y2);
        topSink.lineTo(x0 + x2, y0 + y2);
        topSink.closePath();
    }
}
