/*
 * Adds a closed two-curve outline around the node origin to the sink, built from the two direction
 * vectors it receives.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class EllipseRenderer extends ShapeRenderer {
    @Override
    protected void drawShape(PathSink topSink, float x, float y, float endX, float endY, float startX, float startY) {
        topSink.moveTo(x + endX, y + endY);
        // The first curve runs from origin+end to origin plus end rotated a quarter turn (-endY,
        // endX), with control points pulled out by the Bezier quarter-arc factor.
        topSink.curveTo(x + endX - 0.5522848F * endY, y + endY + 0.5522848F * endX, x - endY + 0.5522848F * endX, y + endX + 0.5522848F * endY, x - endY, y + endX);
        // The second curve returns to origin+start, with control points built from the start
        // vector in the same way.
        topSink.curveTo(x + startY + 0.5522848F * startX, y - startX + 0.5522848F * startY, x + startX + 0.5522848F * startY, y + startY - 0.5522848F * startX, x + startX, y + startY);
        topSink.closePath();
    }
}
