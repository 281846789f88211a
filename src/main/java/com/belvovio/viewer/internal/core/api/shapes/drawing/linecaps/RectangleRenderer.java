/*
 * Draws a four-corner cap for each pair supplied by PairRenderer. One edge lies at the child
 * origin and the opposite edge is shifted by the parent vector rotated a quarter turn.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class RectangleRenderer extends PairRenderer {
    @Override
    protected void drawPair(PathSink topSink, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3) {
        // (x0,y0) rotated to (-y0,x0) and added to the child origin. For example, a parent vector
        // of (1,0) shifts the second edge by (0,1).
        float bufX0 = x1 - y0;
        float bufY0 = y1 + x0;
        topSink.moveTo(x1 + x2, y1 + y2);
        topSink.lineTo(bufX0 + x2, bufY0 + y2);
        topSink.lineTo(bufX0 + x3, bufY0 + y3);
        topSink.lineTo(x1 + x3, y1 + y3);
        topSink.closePath();
    }
}
