/*
 * Draws a closed four-point cap outline from the two direction vectors passed in. The points are
 * p1 turned a quarter turn one way, p1, p1 turned the other way, and p2, each scaled by the
 * stroke-scaled length of one unit around the center.
 */
package com.belvovio.viewer.internal.c.a.a.c.linecaps;

import com.belvovio.viewer.internal.render.path.PathSink;
import com.belvovio.viewer.internal.render.path.StrokeWidthState;
import com.belvovio.viewer.internal.c.a.a.c.stroke.StrokeScaler;

import java.awt.geom.AffineTransform;

public class ArrowShape extends ShapeDrawer {
    private final StrokeScaler strokeScale;

    public ArrowShape(AffineTransform totalTransform, StrokeWidthState strokeWidthState) {
        this.strokeScale = new StrokeScaler(totalTransform, strokeWidthState, false);
    }

    @Override
    protected void drawShape(PathSink path, float centerX, float centerY, float p1x, float p1y, float p2x, float p2y) {
        float s1 = this.strokeScale.scale(1.0F);

        // With center (0,0), p1 = (1,0) and s1 = 2, the first three points are (0,2), (2,0) and
        // (0,-2), and the path then runs to 2·p2.
        path.moveTo2(centerX - s1 * p1y, centerY + s1 * p1x);
        path.lineTo2(centerX + s1 * p1x, centerY + s1 * p1y);

        path.lineTo2(centerX + s1 * p1y, centerY - s1 * p1x);
        path.lineTo2(centerX + s1 * p2x, centerY + s1 * p2y);
        path.closePath2();
    }
}
