/*
 * Adds a closed square cap centred on the node origin to the sink. Each corner is the origin plus
 * 1.45 times the sum of a perpendicular vector and either the end or the start vector.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class SquareRenderer extends ShapeRenderer {
    @Override
    protected void drawShape(PathSink topSink, float x, float y, float endX, float endY, float startX, float startY) {
        float s = 1.45F;
        // bufX0/bufY0 and bufX1/bufY1 are the origin moved 1.45 along each perpendicular of the
        // end vector. For example, end (1,0) and start (-1,0) at (0,0) give the corners
        // (1.45,1.45), (1.45,-1.45), (-1.45,-1.45) and (-1.45,1.45).
        float bufX0 = x - 1.45F * endY;
        float bufY0 = y + 1.45F * endX;
        float bufX1 = x + 1.45F * endY;
        float bufY1 = y - 1.45F * endX;
        topSink.moveTo(bufX0 + 1.45F * endX, bufY0 + 1.45F * endY);
        topSink.lineTo(bufX1 + 1.45F * endX, bufY1 + 1.45F * endY);
        topSink.lineTo(bufX1 + 1.45F * startX, bufY1 + 1.45F * startY);
        topSink.lineTo(bufX0 + 1.45F * startX, bufY0 + 1.45F * startY);
        topSink.closePath();
    }
}
