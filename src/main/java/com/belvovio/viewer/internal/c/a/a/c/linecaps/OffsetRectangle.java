/*
 * Draws a filled quadrilateral cap: the edge from center+p1 to center+p2 is copied to a point
 * shifted by the offset that the inherited computeOffset returns for a, b and isStart. The four
 * corners are joined and closed.
 */
package com.belvovio.viewer.internal.c.a.a.c.linecaps;

import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.drawing.PointF2;

import java.awt.geom.AffineTransform;

public class OffsetRectangle extends AntiDiagonalPaintContext {
    public OffsetRectangle(float scale, AffineTransform totalTransform) {
        super(scale, totalTransform);
    }

    @Override
    protected boolean isFilled() {
        return true;
    }

    @Override
    protected void drawShape(PathSink path, float centerX, float centerY, float p1x, float p1y, float p2x, float p2y, float a, float b, boolean isStart) {
        // With center (0,0), p1 = (0,1), p2 = (0,-1) and offset (3,0), the corners are (0,1),
        // (3,1), (3,-1), (0,-1).
        PointF2 offset = computeOffset(a, b, isStart);
        float x1 = centerX + offset.getX();
        float y1 = centerY + offset.getY();

        path.moveTo2(centerX + p1x, centerY + p1y);
        path.lineTo2(x1 + p1x, y1 + p1y);
        path.lineTo2(x1 + p2x, y1 + p2y);
        path.lineTo2(centerX + p2x, centerY + p2y);
        path.closePath2();
    }
}
