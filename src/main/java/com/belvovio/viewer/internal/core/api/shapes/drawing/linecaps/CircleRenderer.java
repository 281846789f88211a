/*
 * Adds a closed circle of fixed radius, centred on the node origin, to the sink as four cubic
 * Bezier quarter arcs. The direction vectors that ShapeRenderer passes in are ignored, so the
 * circle's size and position do not depend on the line's direction.
 */
package com.belvovio.viewer.internal.core.api.shapes.drawing.linecaps;

import com.belvovio.viewer.internal.core.api.shapes.drawing.shapeoutline.PathSink;

public class CircleRenderer extends ShapeRenderer {
    /**
     * Set once at construction and used for every circle this instance draws.
     */
    private final float radius;

    public CircleRenderer(float radius) {
        this.radius = radius;
    }

    @Override
    protected void drawShape(PathSink topSink, float x, float y, float endX, float endY, float startX, float startY) {
        // Control-point distance for approximating a quarter circle with a cubic Bezier curve
        float controlOffset = 0.5522848F * this.radius;
        // The path starts at the top point and runs through the right, bottom and left points
        // before returning. For example, radius 2 at (10,10) starts at (10,8), and the arcs end at
        // (12,10), (10,12), (8,10) and then (10,8) again.
        float startXx = x;
        float startYy = y - this.radius;
        topSink.moveTo(startXx, startYy);
        topSink.curveTo(startXx + controlOffset, startYy, startXx + this.radius, startYy + this.radius - controlOffset, startXx + this.radius, startYy + this.radius);
        topSink.curveTo(startXx + this.radius, startYy + this.radius + controlOffset, startXx + controlOffset, startYy + 2.0F * this.radius, startXx, startYy + 2.0F * this.radius);
        topSink.curveTo(startXx - controlOffset, startYy + 2.0F * this.radius, startXx - this.radius, startYy + this.radius + controlOffset, startXx - this.radius, startYy + this.radius);
        topSink.curveTo(startXx - this.radius, startYy + this.radius - controlOffset, startXx - controlOffset, startYy, startXx, startYy);
        // The last arc already ends at the start point, so closePath only marks the subpath as
        // closed.
        topSink.closePath();
    }
}
