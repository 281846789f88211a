/*
 * Collects the commands that PathWalker emits for a GraphicsPath into a SegmentContainer of
 * PathSegments, one segment per command and in the same order. lastPoint and the subpath start are
 * updated after each add so that the next command can be compared with the current point.
 * toSegments is the entry point: it creates a fresh builder, walks the path into it and returns
 * the container. Lines that end where the current point already is are dropped, so repeated points
 * add no zero-length segments.
 */
package com.belvovio.viewer.internal.c.a.s.c.pathstroke;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathSink;
import com.belvovio.viewer.internal.core.graphics.shapes.drawing.shapeoutline.PathWalker;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.svg.geometry.GeometryUtils;

public class PathBuilder implements PathSink
{
    private final SegmentContainer segments = new SegmentContainer();
    /**
     * End point of the most recently recorded segment. lineTo6 compares the next line against it.
     * It is public and mutable, so outside writes change which lines count as zero-length.
     */
    public final FloatPoint lastPoint = new FloatPoint();
    /**
     * Start of the current subpath, set only by moveTo. closePath5 copies it into lastPoint, so a
     * line after a close is measured from the subpath start and not from the last drawn point.
     */
    private float subpathStartX;
    private float subpathStartY;

    public SegmentContainer getSegments()
    {
        return this.segments;
    }

    @Override
    public void moveTo(float x, float y)
    {
        this.segments.addLast(PathSegment.moveTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
        this.subpathStartX = x;
        this.subpathStartY = y;
    }

    @Override
    public void lineTo6(float x, float y)
    {
        // Lines ending at the current point are skipped.
        float epsilon = 0.000001f;
        // Example: with lastPoint at (3,4), lineTo6(3,4) adds no segment and leaves lastPoint
        // unchanged.
        if (GeometryUtils.areClose(this.lastPoint, new FloatPoint(x, y), epsilon))
        {
            return;
        }

        this.segments.addLast(PathSegment.lineTo(x, y));
        this.lastPoint.setX(x);
        this.lastPoint.setY(y);
    }

    @Override
    public void quadTo5(float x, float y, float x2, float y2)
    {
        this.segments.addLast(PathSegment.quadTo(x, y, x2, y2));
        this.lastPoint.setX(x2);
        this.lastPoint.setY(y2);
    }

    @Override
    public void curveTo5(float x, float y, float x2, float y2, float x3, float y3)
    {
        this.segments.addLast(PathSegment.curveTo(x, y, x2, y2, x3, y3));
        this.lastPoint.setX(x3);
        this.lastPoint.setY(y3);
    }

    @Override
    public void closePath5()
    {
        this.segments.addLast(PathSegment.close());
        this.lastPoint.setX(this.subpathStartX);
        this.lastPoint.setY(this.subpathStartY);
    }

    @Override
    public void finish()
    {
    }

    /**
     * Each call uses a new builder, so no segments or current point carry over from earlier paths.
     */
    public static SegmentContainer toSegments(GraphicsPath path)
    {
        PathBuilder builder = new PathBuilder();
        PathWalker.emitShape(path, builder);
        return builder.getSegments();
    }
}
