package com.belvovio.viewer.internal.core.imaging.render.graphics.linecaps;

import com.belvovio.viewer.internal.c.a.s.c.curve.CurveMath;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;
import com.belvovio.viewer.internal.svg.geometry.Line2D2;
import com.belvovio.viewer.internal.c.a.s.c.pathstroke.PathSegment;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;

/**
 * Planner for the built-in cap kinds whose size follows the pen width.
 */
public class ArcPathTracer extends BaseTracer<TraceState>
{
    /**
     * Cap type code passed in by the factory. Only 17, 18, 19 and 20 give a nonzero cap length.
     */
    private int kind;


    /**
     Create a planner of the given kind using the settings' pen.
     */
    public ArcPathTracer(PenSettings settings, int kind)
    {
        super(settings);
        this.kind = kind;
    }


    /**
     Cap length for the configured kind (scaled by pen width).
     */
    protected float stepLength()
    {
        // Example with pen width 2: kind 17 gives 1.45, kinds 18 and 19 give 2, and kind 20 gives
        // about 3.464.
        switch (this.kind)
        {
            case 17:
                return 0.725f * pen.getWidth();

            case 18:
                return pen.getWidth();

            case 19:
                return pen.getWidth();

            case 20:
                return (float) Math.sqrt(3) * pen.getWidth();
        }

        // Any other kind yields 0. Then no segment is shorter than the limit, so the first drawing
        // segment is always split.
        return 0;
    }


    /**
     Distance by which the cap start is shifted along the line
     (scaled by pen width).
     */
    protected float offsetDistance()
    {
        switch (this.kind)
        {
            case 17:
                return 0;

            case 19:
                return 0;

            case 18:
                return 0;

            case 20:
                // Only kind 20 shifts the start, by half the cap length. With pen width 2 that is
                // about 1.732.
                return this.stepLength() / 2;
        }

        return 0;
    }


    /**
     Allocate the traversal state seeded with this planner's step length.
     */
    @Override protected TraceState createTraceState()
    {
        TraceState result = new TraceState();
        // The limit is the cap length, fixed for the whole trace.
        result.limit = this.stepLength();
        return result;
    }


    /**
     Process a LINETO: place the cap end on the circle around the start
     point, optionally backshift the start along the line, and emit the
     cap segments; short segments only set the direction point.
     */
    @Override protected void handleLine(TraceState state)
    {
        float x1 = state.coords[0];
        float y1 = state.coords[1];
        float prevX = state.prevX;
        float prevY = state.prevY;

        // Distance is measured from the subpath start, not from the previous point. Several short
        // segments can therefore add up to the cap length.
        double segmentLength = GeometryUtils.distance(state.startX, state.startY, x1, y1);
        float step = this.offsetDistance();
        // A segment ending inside the cap circle is left out of the output and only updates the
        // direction point. The complete flag stays false, so the next segment is tried.
        if (segmentLength < state.limit && Math.abs(step) < state.limit)
        {
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, x1, y1);
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
        }
        else
        {
            FloatPoint origin = new FloatPoint(state.startX, state.startY);
            // The cap end is where the circle of radius limit around the start crosses the line
            // from the previous point to this segment's end.
            FloatPoint entry = this.intersectArc(state.limit, state.startX, state.startY, prevX, prevY, x1, y1);

            FloatPoint start = origin;
            if (step != 0)
            {
                // Backshift if offset given
                start = GeometryUtils.offsetAlongLine(new Line2D2(origin, entry), origin, entry, step);
            }

            // The start equals the previous point only for the first segment after the move. The
            // intersection then lies on this segment, so one line reaches the end.
            if (state.startX == prevX && state.startY == prevY)
            {
                // Starting path - draw straight to the end point
                state.segments.add(PathSegment.moveTo(start.getX(), start.getY()));
                state.segments.add(PathSegment.lineTo(x1, y1));
            }
            else
            {
                // Draw following segments through the intersection point
                state.segments.add(PathSegment.moveTo(start.getX(), start.getY()));
                state.segments.add(PathSegment.lineTo(entry.getX(), entry.getY()));
                state.segments.add(PathSegment.lineTo(x1, y1));
            }

            // Second point of the cap direction
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, entry.getX(), entry.getY());
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
            // Once complete, plan copies every remaining segment unchanged.
            state.complete = true;
        }

        // The previous point advances even for a dropped short segment. The next intersection then
        // uses the line from this end point.
        this.setPrev(state, x1, y1);
    }

    /**
     Process a QUADTO: find the point on the quadratic curve, optionally
     backshift the start toward it, and subdivide the curve at that point.
     */
    @Override protected void handleQuad(TraceState state)
    {
        float x2 = state.coords[0];
        float y2 = state.coords[1];
        float x1 = state.coords[2];
        float y1 = state.coords[3];
        double segmentLength = GeometryUtils.distance(state.startX, state.startY, x1, y1);
        float step = this.offsetDistance();
        if (segmentLength < state.limit && Math.abs(step) < state.limit)
        {
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, x1, y1);
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
        }
        else
        {
            // Find the curve parameter at the cap length from the start
            float u = this.findQuadParam(state.limit, state.startX, state.startY, state.prevX, state.prevY, x2, y2, x1, y1);
            // splitPt lies on the curve at the cap length from the start, within the 0.01
            // tolerance of the search.
            FloatPoint splitPt = GeometryUtils.quadraticPointAt(u, state.prevX, state.prevY, x2, y2, x1, y1);

            FloatPoint origin = new FloatPoint(state.startX, state.startY);
            FloatPoint start = origin;
            if (step != 0)
            {
                // Backshift if offset is given
                start = GeometryUtils.offsetAlongLine(new Line2D2(origin, splitPt), origin, splitPt, step);
            }

            // Draw first line
            state.segments.add(PathSegment.moveTo(start.getX(), start.getY()));
            state.segments.add(PathSegment.lineTo(splitPt.getX(), splitPt.getY()));

            // Keep the part of the quadratic after the split point
            float[] left = new float[8];
            float[] right = new float[8];

            float[] splitData = {state.prevX, state.prevY, x2, y2, x1, y1};

            // The part before u is discarded. right holds the curve from splitPt to the end.
            CurveMath.subdivideAtByType(u, splitData, 0, left, 0, right, 0, 6);

            x2 = right[2];
            y2 = right[3];
            x1 = right[4];
            y1 = right[5];

            state.segments.add(PathSegment.quadTo(x2, y2, x1, y1));

            // Second point of the cap direction
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, splitPt.getX(), splitPt.getY());
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
            state.complete = true;
        }

        this.setPrev(state, x1, y1);
    }


    /**
     Process a CURVETO: find the split parameter, subdivide the cubic,
     and emit the cap path.
     */
    @Override protected void handleCurve(TraceState state)
    {
        float x2 = state.coords[0];
        float y2 = state.coords[1];
        float x3 = state.coords[2];
        float y3 = state.coords[3];
        float x1 = state.coords[4];
        float y1 = state.coords[5];

        double segmentLength = GeometryUtils.distance(state.startX, state.startY, x1, y1);
        float step = this.offsetDistance();
        if (segmentLength < state.limit && Math.abs(step) < state.limit)
        {
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, x1, y1);
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
            // Leave the short line as it is
        }
        else
        {
            // The cubic search takes the first crossing of the cap distance, not a later one.
            float u = this.findCubicParam(state.limit, state.startX, state.startY, state.prevX, state.prevY, x2, y2, x3, y3, x1, y1);
            FloatPoint splitPt = GeometryUtils.cubicPointAt(u, state.prevX, state.prevY, x2, y2, x3, y3, x1, y1);

            FloatPoint origin = new FloatPoint(state.startX, state.startY);
            FloatPoint start = origin;
            if (step != 0)
            {
                // Backshift if offset is given
                start = GeometryUtils.offsetAlongLine(new Line2D2(origin, splitPt), origin, splitPt, step);
            }

            // Draw first line
            state.segments.add(PathSegment.moveTo(start.getX(), start.getY()));
            state.segments.add(PathSegment.lineTo(splitPt.getX(), splitPt.getY()));

            float[] splitData = new float[8];
            float[] left = new float[8];
            float[] right = new float[8];

            // Subdivide at given point
            splitData[0] = state.prevX;
            splitData[1] = state.prevY;
            splitData[2] = x2;
            splitData[3] = y2;
            splitData[4] = x3;
            splitData[5] = y3;
            splitData[6] = x1;
            splitData[7] = y1;

            // right[6] and right[7] are the end of the remaining piece, which is the original
            // curve end. The previous point set below therefore matches the source segment.
            CurveMath.subdivideCubicAt(u, splitData, 0, left, 0, right, 0);
            state.segments.add(PathSegment.curveTo(right[2], right[3], right[4], right[5], right[6], right[7]));
            x1 = right[6];
            y1 = right[7];

            // Second point of the cap direction
            float[] mid = this.pointMath.interpolateLine(state.startX, state.startY, splitPt.getX(), splitPt.getY());
            state.secondPoint = new FloatPoint(mid[0], mid[1]);
            state.complete = true;
        }

        // These are set directly rather than through setPrev, so an override of setPrev is not
        // applied here.
        state.prevX = x1;
        state.prevY = y1;
    }
}
