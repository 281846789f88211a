package com.belvovio.viewer.internal.core.imaging.render.graphics.linecaps;

import com.belvovio.viewer.internal.core.imaging.render.errors.ArgumentException2;
import com.belvovio.viewer.internal.c.a.s.c.path.StrokeCap;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.SegmentContainer;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.StrokeResult;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

/**
 * Generates line caps all in one go.
 */
public class StrokeTracer
{
    /**
     Generate the path for the line caps.
     */
    public StrokeResult trace(PenSettings settings, SegmentContainer segments)
    {
        StrokeResult result = new StrokeResult();

        // Generate starting cap from given points (including the segment, so curve direction can be accounted for)
        Planner.Result start = this.traceStart(settings, segments);
        // Null when no planner ran or the planner set no cap.
        result.setStartCap(start.matrix);

        // Generate ending cap from given points (including the segment, so curve direction can be accounted for)
        Planner.Result end = this.traceEnd(settings, start.origin);
        result.setEndCap(end.matrix);
        result.setSegments(end.origin);

        result.setStartPoint(start.first);
        result.setStartDirection(start.second);
        result.setEndPoint(end.first);
        result.setEndDirection(end.second);
        return result;
    }


    /**
     Trace the given segments and produce the adjusted cap data
     for the starting cap.

     @param segments
     Range of path segments with a line cap at the start.
     Must begin with a MoveTo.
     */
    private Planner.Result traceStart(PenSettings settings, SegmentContainer segments)
    {
        StrokeCap customCap = null;

        // The custom cap is fetched only for type 255. A failing fetch leaves it null, which
        // yields no planner and unchanged segments.
        if (settings.getPen().getStartCap() == 255)
        {
            try
            {
                customCap = settings.getPen().getCustomStartCap();
            }
            catch (ArgumentException2 e)
            {
            }
        }

        return traceCap(settings, settings.getPen().getStartCap(), customCap, segments);
    }


    /**
     Trace the given segments and produce the adjusted cap data
     for the ending cap. The segments are traced reversed and the
     result is reversed back.

     @param segments
     Range of path segments with a line cap at the end.

     @return Returns the cap path with points, along with its
     following segment.
     */
    private Planner.Result traceEnd(PenSettings settings, SegmentContainer segments)
    {
        // Reverse a copy of the input sequence in order to draw an upside-down path that looks right-side-up
        segments = segments.reversed();

        StrokeCap customCap = null;
        if (settings.getPen().getEndCap() == 255)
        {
            try
            {
                customCap = settings.getPen().getCustomEndCap();
            }
            catch (ArgumentException2 e)
            {
            }
        }

        Planner.Result result = traceCap(settings, settings.getPen().getEndCap(), customCap, segments);
        // Reversed back so the output segments keep the original direction.
        result.origin = result.origin.reversed();

        // Null when no planner ran or no drawing segment was handled.
        if (result.second != null)
        {
            result.second.setX(-result.second.getX());
            result.second.setY(-result.second.getY());
        }

        return result;
    }


    private Planner.Result traceCap(PenSettings settings, int startCap, StrokeCap customCap, SegmentContainer segments)
    {
        Planner tracer = this.createPlanner(settings, startCap, customCap);
        if (tracer == null)
        {
            // Without a planner the segments pass through unchanged, and the cap and both points
            // stay null.
            Planner.Result result = new Planner.Result();
            result.origin = segments;
            return result;
        }
        else
        {
            return tracer.plan(segments);
        }
    }


    /**
     Factory method to create the appropriate planner instance.

     @return One of the built-in planners, or null if the cap type
     needs no adjustment.
     */
    private Planner createPlanner(PenSettings settings, int capType, StrokeCap customCap)
    {
        // Types 17 to 20 share ArcPathTracer. For type 255, a custom cap with a stroke path gets
        // CurvePathTracer and any other custom cap gets LinePathTracer. A missing custom cap and
        // all other types get no planner.
        switch (capType)
        {
            case 18:
            case 19:
            case 17:
            case 20:
                return new ArcPathTracer(settings, capType);

            case 255:
                if (customCap != null && customCap.hasStrokePath())
                {
                    return new CurvePathTracer(settings, customCap);
                }
                else if (customCap != null)
                {
                    return new LinePathTracer(settings, customCap);
                }

                return null;

            default:
                return null;
        }
    }
}
