/*
 * Draws a closed circle of the stored radius around the cap point using four cubic Bézier quarter
 * arcs. The shape does not depend on the direction arguments.
 */
package com.belvovio.viewer.internal.c.a.a.c.linecaps;

import com.belvovio.viewer.internal.render.path.PathSink;

public class CircleShape extends ShapeDrawer {
    private final float radius;

    public CircleShape(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(PathSink path, float centerX, float centerY, float p1x, float p1y, float p2x, float p2y) {
        // 0.5522848 is the usual cubic Bézier constant for approximating a quarter circle; radius
        // 10 gives control offsets of 5.522848.
        float bezierControlPoint = radius * 0.5522848F;

        // With center (0,0) and radius 10, the arcs run top (0,-10), right (10,0), bottom (0,10),
        // left (-10,0) and back to top; rightY and leftY equal centerY, and bottomY is centerY +
        // radius.
        float topX = centerX;
        float topY = centerY - radius;
        float rightX = centerX + radius;
        float rightY = topY + radius;
        float bottomX = centerX ;
        float bottomY = topY + 2.0F * radius;
        float leftX = centerX - radius;
        float leftY = topY + radius;

        path.moveTo2(topX, topY);
        path.curveTo2(topX + bezierControlPoint, topY, rightX, rightY - bezierControlPoint, rightX, rightY);
        path.curveTo2(rightX, rightY + bezierControlPoint, bottomX + bezierControlPoint, bottomY, bottomX, bottomY);
        path.curveTo2(bottomX - bezierControlPoint, bottomY, leftX, leftY + bezierControlPoint, leftX, leftY);
        path.curveTo2(leftX, leftY - bezierControlPoint, topX - bezierControlPoint, topY, topX, topY);
        path.closePath2();
    }
}
