/*
 * Adds a closed triangular arrow to the sink. Its apex is at the node origin, and its base is set
 * back along the end vector rotated a quarter turn.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class TriangleArrowRenderer extends ShapeRenderer {
    /**
     * 2√3 is the height of an equilateral triangle with side 4.
     */
    private static final float TWO_SQRT3 = (float) (2.0 * Math.sqrt(3.0));

    @Override
    protected void drawShape(PathSink topSink, float x, float y, float endX, float endY, float startX, float startY) {
        float toX = x;
        float toY = y;
        // For end (1,0), start (-1,0) and origin (0,0), the base centre is (0,-3.464) and the
        // vertices are (0,0), (2,-3.464) and (-2,-3.464), an equilateral triangle with side 4.
        float tipX = x + TWO_SQRT3 * endY;
        float tipY = y - TWO_SQRT3 * endX;
        topSink.moveTo(toX, toY);
        topSink.lineTo(tipX + 2.0F * endX, tipY + 2.0F * endY);
        topSink.lineTo(tipX + 2.0F * startX, tipY + 2.0F * startY);
        topSink.closePath();
    }
}
