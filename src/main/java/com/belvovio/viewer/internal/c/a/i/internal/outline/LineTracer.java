/*
 * Trims the start of a path for a custom cap that has no stroke path. Lines ending inside
 * ctx.radius of the start add no items, and the first line ending at or beyond it is kept and ends
 * the trace.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.GraphicsPath;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.patterns.Matrix;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItem;
import com.belvovio.viewer.internal.rendering.engine.imaging.internal.geometry.Geometry3;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

public class LineTracer extends PathTracer<PathContext> {
    
    public LineTracer(ScaledStyle style, FillStrokePath geometry) {
        super(style, geometry);
    }

    @Override
    protected GraphicsPath createBasePath() {
        return geometry.getFillPath();
    }

    @Override
    protected PathContext newContext() {
        return new PathContext();
    }

    @Override
    protected void handleLine(PathContext ctx) {
        float x = ctx.coords[0];
        float y = ctx.coords[1];

        float prevX = ctx.lastX;
        float prevY = ctx.lastY;

        double distance = Geometry3.distance(ctx.startX, ctx.startY, x, y);
        // Moves shorter than flatness times pen width add nothing; setPoint still runs for them.
        if (distance < geometry.getFlatness() * state.getWidth()) {
            // skipped
        } else if (distance == ctx.radius) {
            ctx.items.clear();
            ctx.items.addLast(PathItem.lineTo(x, y));
            ctx.done = true;
        } else if (distance > ctx.radius) {
            ctx.items.addLast(PathItem.lineTo(x, y));
            ctx.done = true;

            // When there is a real chord from the previous point, the angle at the start between
            // the line's end and its circle crossing rotates the cap's fill path, which is then
            // recorded as the cap. An angle of 0 means no crossing was found on the segment.
            if (ctx.startX != prevX || ctx.startY != prevY) {
                float angle = intersectDistance(ctx, prevX, prevY, x, y);
                if (angle != 0) {
                    Matrix rotation = new Matrix();
                    rotation.rotate((float)Math.toDegrees(angle));

                    geometry.getFillPath().transform(rotation);
                    ctx.cap = geometry;
                }
            }
        }

        setPoint(ctx, x, y);
    }
}
