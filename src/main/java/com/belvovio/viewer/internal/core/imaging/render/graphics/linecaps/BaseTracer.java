package com.belvovio.viewer.internal.core.imaging.render.graphics.linecaps;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Pen;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.core.imaging.render.graphics.points.PointMath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

import java.util.Iterator;

/**
 * Base class for line-tracing planner implementations.
 *
 * @param <TCtx>
 * Context type that gets passed to the trace methods.
 */
abstract class BaseTracer<TCtx extends TraceState> implements Planner
{
    protected final PenSettings settings;
    /**
     * The pen is read once at construction. Replacing the settings' pen afterwards has no effect
     * on this tracer.
     */
    protected final Pen pen;

    protected final PointMath pointMath;


    /**
     Create a tracer using the settings' pen.
     */
    protected BaseTracer(PenSettings settings)
    {
        this.settings = settings;
        this.pen = settings.getPen();

        this.pointMath = new PointMath();
    }


    /**
     Trace the given segments and produce the adjusted cap data.

     @param segments
     Path segments to trace, beginning with a MoveTo.

     @return Returns the adjusted segments, the cap, the start point
     of the cap path and the second point of its direction.
     */
    @Override
    public Result plan(SegmentContainer segments)
    {
        // A fresh state per call, so one planner can plan several segment lists in turn.
        TCtx state = this.createTraceState();

        // Translate source collection to local copy
        Iterator iterator = segments.iterator();
        while (iterator.hasNext())
        {
            PathSegment ps = (PathSegment) iterator.next();
            // Once complete, the remaining segments are copied unchanged, including any later
            // subpaths.
            if (state.complete)
            {
                state.segments.add(ps);
                continue;
            }

            state.coords = ps.getCoords();
            // Types 2, 4, 6 and 8 go to the move, line, quad and curve handlers. Type 10 ends
            // tracing and is itself not copied. Any other type is dropped from the output.
            switch (ps.getType())
            {
                case 2:
                    this.handleMove(state);
                    break;

                case 4:
                    this.handleLine(state);
                    break;

                case 6:
                    this.handleQuad(state);
                    break;

                case 8:
                    this.handleCurve(state);
                    break;

                case 10:
                    state.complete = true;
                    break;
            }
        }

        // finish runs even when no segment was handled.
        this.finish(state);
        return this.buildResult(state);
    }


    /**
     Allocate the traversal state used by {@link #plan(SegmentContainer)}.
     */
    protected abstract TCtx createTraceState();

    /**
     Convert the traced state into the {@link Planner.Result} produced by planning.
     */
    private Result buildResult(TCtx state)
    {
        Result result = new Result();
        result.origin = state.segments;
        result.matrix = state.strokeCap;
        // The start of the last subpath moved to before tracing completed.
        result.first = new FloatPoint(state.startX, state.startY);
        // Null when no drawing segment was handled, for example when the path holds only a move.
        result.second = state.secondPoint;
        return result;
    }


    /**
     Begin a new subpath, resetting the start and previous points.
     */
    protected void handleMove(TCtx state)
    {
        // The move itself is not copied. The handlers emit their own moveTo when they split a
        // segment.
        state.startX = state.coords[0];
        state.startY = state.coords[1];
        this.setPrev(state, state.coords[0], state.coords[1]);
    }


    /**
     Process a LineTo segment, emitting the adjusted cap geometry into
     <paramref name="state"/>.
     */
    protected abstract void handleLine(TCtx state);


    /**
     Process a QuadTo segment, emitting the adjusted cap geometry into
     <paramref name="state"/>.
     */
    protected abstract void handleQuad(TCtx state);


    /**
     Process a CurveTo segment, emitting the adjusted cap geometry into
     <paramref name="state"/>.
     */
    protected abstract void handleCurve(TCtx state);


    /**
     Hook invoked once all source segments have been traversed.
     */
    protected void finish(TCtx state)
    {
        return;
    }


    /**
     Remember the previous point while tracing.
     */
    protected void setPrev(TCtx state, float x, float y)
    {
        state.prevX = x;
        state.prevY = y;
    }


    /**
     Find the intersection of a circle and line segment and pick the point closer to the segment end.
     */
    protected FloatPoint intersectArc(float offset, float circleX, float circleY, float prevX, float prevY, float x1, float y1)
    {
        FloatPoint[] entryPts = GeometryUtils.circleIntersections(offset, circleX, circleY, prevX, prevY, x1, y1);

        FloatPoint entryPt;
        if (entryPts.length == 1)
        {
            entryPt = entryPts[0];
        }
        else
        {
            // Check both intersection points to see which is closer
            double distance1 = GeometryUtils.distance(entryPts[0].getX(), entryPts[0].getY(), x1, y1);
            double distance2 = GeometryUtils.distance(entryPts[1].getX(), entryPts[1].getY(), x1, y1);
            // On a tie the second intersection is chosen.
            entryPt = distance1 < distance2 ? entryPts[0] : entryPts[1];
        }

        return entryPt;
    }


    /**
     Find the parameter on a quadratic curve at the given distance from an origin point using bisection.
     */
    protected float findQuadParam(float distance, float originX, float originY, float x0, float y0, float x1, float y1, float x2, float y2)
    {
        float l = 0f, h = 1f, u;
        while (true)
        {
            // Bisection stops when the bracket is narrower than 0.01 or the distance is within
            // 0.01. That takes at most 7 curve evaluations, since 1/128 < 0.01. It assumes the
            // distance from the origin grows with u. If the target is never reached, u approaches
            // 1.
            u = (l + h) / 2;
            if (Math.abs(l - h) < 0.01f)
            {
                break;
            }

            FloatPoint pt = GeometryUtils.quadraticPointAt(u, x0, y0, x1, y1, x2, y2);
            double d = GeometryUtils.distance(originX, originY, pt.getX(), pt.getY());
            if (Math.abs(d - distance) < 0.01f)
            {
                break;
            }

            if (d < distance)
            {
                l = u;
            }
            else
            {
                h = u;
            }
        }

        return u;
    }

    /**
     Find the parameter on a cubic curve at the given distance from an origin point using bisection.
     */
    protected float findCubicParam(float distance, float originX, float originY, float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // Find the first interval in which the end of the search distance will be found
        float l = 0f, h = 1f;

        // A coarse scan in steps of 0.1 finds the first bracket where the distance reaches the
        // target. A cubic that moves away and back therefore yields its first crossing.
        float step = .1f;
        for (l = 0f; l < 1; l = h)
        {
            h = Math.min(l + step, 1);

            FloatPoint pt = GeometryUtils.cubicPointAt(h, x0, y0, x1, y1, x2, y2, x3, y3);
            double d = GeometryUtils.distance(originX, originY, pt.getX(), pt.getY());

            // Check if end point was reached
            if (d >= distance)
            {
                break;
            }
        }

        // Finds the distance in the given interval
        float u;
        // Bisecting a 0.1 bracket needs at most 4 evaluations, since 0.1/16 < 0.01.
        while (true)
        {
            u = (l + h) / 2;
            if (Math.abs(l - h) < 0.01f)
            {
                break;
            }

            FloatPoint pt = GeometryUtils.cubicPointAt(u, x0, y0, x1, y1, x2, y2, x3, y3);
            double d = GeometryUtils.distance(originX, originY, pt.getX(), pt.getY());
            if (Math.abs(d - distance) < 0.01f)
            {
                break;
            }

            if (d < distance)
            {
                l = u;
            }
            else
            {
                h = u;
            }
        }

        return u;
    }
}
