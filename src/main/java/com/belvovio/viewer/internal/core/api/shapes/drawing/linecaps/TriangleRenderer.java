/*
 * Adds a closed triangle to the sink with corners at origin+end, origin plus end rotated a quarter
 * turn (-endY, endX), and origin+start.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class TriangleRenderer extends ShapeRenderer {
    @Override
    protected void drawShape(PathSink topSink, float x, float y, float endX, float endY, float startX, float startY) {
        topSink.moveTo(x + endX, y + endY);
        topSink.lineTo(x - endY, y + endX);
        topSink.lineTo(x + startX, y + startY);
        topSink.closePath();
    }
}
