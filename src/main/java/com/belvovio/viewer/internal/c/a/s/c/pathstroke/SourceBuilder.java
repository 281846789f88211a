package com.belvovio.viewer.internal.c.a.s.c.pathstroke;

import com.belvovio.viewer.internal.c.a.s.c.stroker.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PenSettings;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

import java.util.Iterator;

/**
 * Turns a GraphicsPath into a StrokeResult using the pen settings. Open paths go through
 * GraphicsState.createStroke, while closed paths only have their segments recorded.
 */
public class SourceBuilder
{
    private PenSettings penSettings;
    private boolean filled;

    public SourceBuilder(PenSettings penSettings, boolean filled)
    {
        this.penSettings = penSettings;
        this.filled = filled;
    }

    public StrokeResult build(GraphicsPath path)
    {
        // A single closed figure sends the whole path down the closed branch.
        if (path.hasClosedFigure())
            return this.buildClosed(path);
        return this.buildOpen(path);
    }
    private StrokeResult buildOpen(GraphicsPath path)
    {
        GraphicsState state = new GraphicsState();
        return state.createStroke(this.penSettings, this.segmentsOf(path));
    }
    private StrokeResult buildClosed(GraphicsPath path)
    {
        StrokeResult stroke = null;
        SegmentContainer segments = null;
        // Pen style 0 keeps the segments in the order emitted. Any other style rotates the
        // figure's start through SegmentCollector.
        if (this.penSettings.getPen().getStyle() == 0)
        {
            segments = this.segmentsOf(path);
        }
        else
        {
            SegmentCollector collector = new SegmentCollector();
            segments = collector.collect(path);
        }

        stroke = new StrokeResult();
        stroke.setSegments(segments);
        // Only the segments are set; the caps and all four points stay null.
        stroke.setSecondPoint((FloatPoint) null);
        stroke.setFourthPoint(null);
        return stroke;
    }
    private SegmentContainer segmentsOf(GraphicsPath path)
    {
        return PathBuilder.toSegments(path);
    }

    /**
     * Sink that records drawing segments only. Move just records the latest subpath start, and
     * close is dropped because collect appends its own.
     */
    private static class SegmentCollector implements PathSink
    {
        private SegmentContainer segments;
        private FloatPoint subpathStart;

        public SegmentCollector()
        {
        }

        // Collects the path so that it starts at its last point and runs through the subpath start.
        public SegmentContainer collect(GraphicsPath path)
        {
            this.segments = new SegmentContainer();
            this.subpathStart = null;
            PathWalker.emitShape(path, this);
            // With no move emitted, the figure is taken to start at the origin.
            if (this.subpathStart == null)
                this.subpathStart = new FloatPoint(0, 0);
            if (this.segments.size() == 0)
                return this.segments;
            Iterator<PathSegment> it = this.segments.descendingIterator();
            FloatPoint last = it.next().getEndPoint();
            int removeAdditional = 1;
            // When the last segment ends back at the start (within 1e-4), it is treated as a
            // closing edge and moved to the front as well. The new start then becomes the end of
            // the segment before it.
            if (it.hasNext() && GeometryUtils.areClose(last, this.subpathStart, 1e-4f))
            {
                removeAdditional = 2;
                last = it.next().getEndPoint();
            }

            FloatPoint first = this.subpathStart;
            // Snaps to the start point so that the leading segment below has zero length instead of
            // a tiny gap.
            if (GeometryUtils.areClose(last, first, 1e-4f))
                last = first;
            it = this.segments.descendingIterator();
            PathSegment closing = null;
            PathSegment lastRemoved = null;
            for (int i = 0; i < removeAdditional; ++i)
            {
                lastRemoved = it.next();
                if (i == 0 && removeAdditional == 2)
                    closing = lastRemoved;
                it.remove();
            }

            // Result: move to the old end, the closing edge to the figure start, the remaining
            // segments, the segment ending at the old end, then close. Square example: lines from
            // (0,0) to (10,0), (10,10), (0,10), (0,0) become move (0,10), line (0,0), line (10,0),
            // line (10,10), line (0,10), close.
            this.segments.addFirst(closing != null ? closing
                    : PathSegment.lineTo(first.getX(), first.getY()));
            this.segments.addFirst(PathSegment.moveTo(last.getX(), last.getY()));
            this.segments.addLast(lastRemoved);
            this.segments.addLast(PathSegment.close());
            return this.segments;
        }

        @Override
        public void moveTo(float x, float y)
        {
            this.subpathStart = new FloatPoint(x, y);
        }

        @Override
        public void lineTo6(float x, float y)
        {
            this.segments.addLast(PathSegment.lineTo(x, y));
        }

        @Override
        public void quadTo5(float cpx, float cpy, float x, float y)
        {
            this.segments.addLast(PathSegment.quadTo(cpx, cpy, x, y));
        }

        @Override
        public void curveTo5(float cpx1, float cpy1, float cpx2, float cpy2, float x, float y)
        {
            this.segments.addLast(PathSegment.curveTo(cpx1, cpy1, cpx2, cpy2, x, y));
        }

        @Override
        public void closePath5()
        {
        }

        @Override
        public void finish()
        {
        }
    }
}
