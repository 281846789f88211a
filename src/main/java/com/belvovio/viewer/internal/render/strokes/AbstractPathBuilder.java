/*
 * Queues stroke path items in a list of StrokeSegments and replays them into a DateTime target.
 * Each segment's primary items are drawn first to last and its secondary items last to first, so
 * one side can be built forward yet traced back. Appends fill the newest segment, prepends the
 * first one. outline builds a cap per side through CapFactory, and flushSegments writes and closes
 * every non-empty segment, then empties the list.
 */
package com.belvovio.viewer.internal.render.strokes;

import com.belvovio.viewer.internal.imaging.core.api.render.paths.DateTime;
import com.belvovio.viewer.internal.c.a.a.c.connectors.CapFactory;
import com.belvovio.viewer.internal.c.a.a.c.connectors.ShapeSteps;
import com.belvovio.viewer.internal.drawing.PointF2;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractPathBuilder implements PathBuilder
{
    private final float width;
    protected final int firstEdgeMode;
    protected final int secondEdgeMode;
    protected final int joinMode;
    protected final List<StrokeSegments> segments = new ArrayList<StrokeSegments>();
    protected final DateTime target;

    protected AbstractPathBuilder(float width, DateTime target, int firstEdgeMode, int secondEdgeMode, int joinMode)
    {
        this.width = width;
        this.target = target;
        this.firstEdgeMode = firstEdgeMode;
        this.secondEdgeMode = secondEdgeMode;
        this.joinMode = joinMode;
    }

    @Override
    public void prependMove(float x, float y)
    {
        // Requires at least one segment, because firstSegment calls get(0), which throws
        // IndexOutOfBoundsException on an empty list.
        firstSegment().addPrimaryFirst(StrokeItem.moveItem(x, y));
    }

    @Override
    public void prependLine(float x, float y)
    {
        // Goes to the front of the secondary collection, which flushSecondary draws in reverse, so
        // this line is emitted last for its segment.
        firstSegment().addSecondaryFirst(StrokeItem.lineItem(x, y));
    }

    public void appendMove(float x, float y)
    {
        currentSegment().addPrimaryLast(StrokeItem.moveItem(x, y));
    }

    public void appendLine(float x, float y)
    {
        currentSegment().addPrimaryLast(StrokeItem.lineItem(x, y));
    }

    public void appendQuad(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        // The start point x0, y0 is not stored; the item continues from the target's current point
        // when it is drawn.
        currentSegment().addPrimaryLast(StrokeItem.quadItem(x1, y1, x2, y2));
    }

    public void appendCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        currentSegment().addPrimaryLast(StrokeItem.cubicItem(x1, y1, x2, y2, x3, y3));
    }

    public void appendSecondaryLine(float x, float y)
    {
        currentSegment().addSecondaryLast(StrokeItem.lineItem(x, y));
    }

    public void appendSecondaryQuad(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        // Stored reversed, with control x1, y1 and end x0, y0, because secondary items are
        // replayed back to front, so the curve runs from x2, y2 back to x0, y0.
        currentSegment().addSecondaryLast(StrokeItem.quadItem(x1, y1, x0, y0));
    }

    public void appendSecondaryCubic(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // For example, a cubic 0,0 to 1,1 to 2,2 to 3,3 is stored as curveTo(2,2, 1,1, 0,0),
        // replayed from 3,3.
        currentSegment().addSecondaryLast(StrokeItem.cubicItem(x2, y2, x1, y1, x0, y0));
    }

    public void beginSegment()
    {
        addSegment();
    }

    public void outline(PointF2 l0, PointF2 l1, PointF2 r1, PointF2 r0, PointF2 sl, PointF2 sr)
    {
        if (segments.isEmpty()) return;

        ShapeSteps primary = CapFactory.createCap(width, true, firstEdgeMode, joinMode, this, l0, l1, r1, r0, sl, sr);
        ShapeSteps secondary = CapFactory.createCap(width, false, secondEdgeMode, joinMode, this, l0, l1, r1, r0, sl, sr);

        // Both caps are prepared before either is applied, and both are applied before any flush;
        // each cap gets this builder, so the three flushes emit the queued items in apply, primary
        // draw, secondary draw order.
        primary.prepare();
        secondary.prepare();

        primary.apply();
        secondary.apply();

        flushSegments();

        primary.draw();
        flushSegments();

        secondary.draw();
        flushSegments();
    }

    public StrokeSegments firstSegment()
    {
        return segments.get(0);
    }

    public StrokeSegments lastSegment()
    {
        return segments.get(segments.size() - 1);
    }

    /**
     * Creates the first segment on demand, so appends work before any beginSegment call.
     */
    protected StrokeSegments currentSegment()
    {
        if (segments.isEmpty())
        {
            addSegment();
        }
        return segments.get(segments.size() - 1);
    }

    protected void addSegment()
    {
        segments.add(new StrokeSegments());
    }

    protected void flushSegments()
    {
        for (StrokeSegments segment : segments)
        {
            // Measured before flushing, because both flush methods remove items and leave the
            // sizes at zero; a segment with no items draws nothing and is not closed.
            boolean closed = segment.getPrimary().size() > 0 || segment.getSecondary().size() > 0;
            flushPrimary(segment);
            flushSecondary(segment);
            if (closed)
            {
                target.closePath();
            }
        }
        segments.clear();
    }


    protected void flushPrimary(StrokeSegments segment)
    {
        Iterator<StrokeItem> iter = segment.getPrimary().iterator();
        while (iter.hasNext())
        {
            StrokeItem item = iter.next();
            item.draw(target);
            iter.remove();
        }
    }

    protected void flushSecondary(StrokeSegments segment)
    {
        Iterator<StrokeItem> iter = segment.getSecondary().descendingIterator();
        while (iter.hasNext())
        {
            StrokeItem item = iter.next();
            try
            {
                item.draw(target);
            }
            catch (IllegalPathStateException e)
            {
                // no current point yet: draw the item as a move first, then as itself
                int type = item.getType();
                // Type 2 makes draw call moveTo with values[0] and values[1]: a line item at 5, 7
                // gives moveTo(5, 7) then lineTo(5, 7); a curve moves to its first stored point.
                item.setType(2);
                item.draw(target);
                item.setType(type);
                item.draw(target);
            }
            iter.remove();
        }
    }
}
