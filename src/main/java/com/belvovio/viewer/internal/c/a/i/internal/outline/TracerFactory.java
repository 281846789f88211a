/*
 * Builds a rendered path by passing an item list through a cap tracer at each end. A forward pass
 * uses the start cap, then a backward pass uses the end cap on the forward pass's items, running
 * them through toAbsolute before and after. Each pass picks its tracer from the cap type, and the
 * passes' caps, start points and directions are copied onto the RenderedPath.
 */
package com.belvovio.viewer.internal.c.a.i.internal.outline;

import com.belvovio.viewer.internal.rendering.engine.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.FillStrokePath;
import com.belvovio.viewer.internal.c.a.i.internal.path2.PathItemList;
import com.belvovio.viewer.internal.c.a.i.internal.path2.RenderedPath;
import com.belvovio.viewer.internal.c.a.i.internal.stroke2.ScaledStyle;

public class TracerFactory {

    public RenderedPath buildOutline(ScaledStyle style, PathItemList input) {
        RenderedPath output = new RenderedPath();

        TraceResult.OffsetResult forward = traceForward(style, input);
        output.setBoundsMin(forward.cap);

        // Runs on forward.items so both caps act on the same path; its items become the final
        // path.
        TraceResult.OffsetResult backward = traceBackward(style, forward.items);
        output.setBoundsMax(backward.cap);

        output.setPath(backward.items);
        output.setStartPoint(forward.startPoint);
        output.setEndPoint(forward.direction);
        output.setControlPoint1(backward.startPoint);
        output.setControlPoint2(backward.direction);

        return output;
    }

    private TraceResult.OffsetResult traceForward(ScaledStyle style, PathItemList input) {
        FillStrokePath geometry = null;
        // A failing custom cap lookup leaves geometry null, so no tracer is chosen and the items
        // pass through.
        if (style.getGraphicsState().getStartCap() == 255) {
            try {
                geometry = style.getGraphicsState().getCustomStartCap();
            } catch (ArgumentException e) {
                // skipped
            }
        }

        return traceWithType(style, style.getGraphicsState().getStartCap(), geometry, input);
    }

    private TraceResult.OffsetResult traceBackward(ScaledStyle style, PathItemList input) {
        PathItemList absoluteInput = input.toAbsolute();
        FillStrokePath geometry = null;
        if (style.getGraphicsState().getEndCap() == 255) {
            try {
                geometry = style.getGraphicsState().getCustomEndCap();
            } catch (ArgumentException e) {
                // skipped
            }
        }

        TraceResult.OffsetResult output = traceWithType(style, style.getGraphicsState().getEndCap(), geometry, absoluteInput);
        output.items = output.items.toAbsolute();
        // Reversed only when the tracer set a direction.
        if (output.direction != null) {
            output.direction.setX(-output.direction.getX());
            output.direction.setY(-output.direction.getY());
        }

        return output;
    }

    private TraceResult.OffsetResult traceWithType(ScaledStyle style, int type, FillStrokePath geometry, PathItemList input) {
        TraceResult tracer = selectTracer(style, type, geometry);
        // With no tracer for this cap type, the input becomes the items and the other result
        // fields stay as OffsetResult creates them.
        if (tracer == null) {
            TraceResult.OffsetResult result = new TraceResult.OffsetResult();
            result.items = input;
            return result;
        }

        return tracer.trace(input);
    }

    private TraceResult selectTracer(ScaledStyle style, int type, FillStrokePath geometry) {
        // Types 17 to 20 use JoinOffset. A custom cap uses LineOffset when its geometry has a
        // stroke path and LineTracer otherwise. Any other type gets null.
        if (type == 20 || type == 19 || type == 18 || type == 17) {
            return new JoinOffset(style, type);
        }
        
        // 255 marks a custom cap
        if (type == 255 && geometry != null) {
            if (geometry.hasStrokePath()) {
                return new LineOffset(style, geometry);
            }

            return new LineTracer(style, geometry);
        }

        return null;
    }
}
