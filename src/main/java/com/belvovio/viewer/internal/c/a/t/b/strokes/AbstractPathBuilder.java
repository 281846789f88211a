package com.belvovio.viewer.internal.c.a.t.b.strokes;

import com.belvovio.viewer.internal.c.a.t.b.caps.CapFactory;
import com.belvovio.viewer.internal.c.a.t.b.caps.CapRenderer;
import com.belvovio.viewer.internal.drawing10.FloatPoint;
import com.belvovio.viewer.internal.c.a.t.b.dash2.PathConsumer;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base implementation of a PathBuilder. Segments are buffered
 * until they are flushed to the path consumer.
 */
public abstract class AbstractPathBuilder implements PathBuilder {

    /**
     * Used only to size the caps built in drawLineEndings.
     */
    private final float lineWidth;

    protected final int startCap;
    protected final int endCap;
    protected final int joinStyle;
    protected final PathConsumer sink;
    /**
     * moveTo, lineTo, firstSegment and lastSegment need at least one segment here; with none, get
     * throws IndexOutOfBoundsException.
     */
    protected final List<StrokeSegment> segments = new ArrayList<StrokeSegment>();

    protected AbstractPathBuilder(float lineWidth, PathConsumer sink,
                                  int startCap, int endCap, int joinStyle) {
        this.lineWidth = lineWidth;
        this.sink = sink;
        this.startCap = startCap;
        this.endCap = endCap;
        this.joinStyle = joinStyle;
    }

    /**
     * {@inheritDoc}
     */
    public void moveTo(float x, float y) {
        // Prepended to the front list, which flushLeading walks head first, so a later moveTo is
        // emitted before earlier ones and before appended front items.
        firstSegment().prependFront(StrokeItem.ofMove(x, y));
    }

    /**
     * {@inheritDoc}
     */
    public void lineTo(float x, float y) {
        // Prepended to the back list, which flushTrailing walks tail first, so these lines come
        // out after any appendBack items and in the order they were added.
        firstSegment().prependBack(StrokeItem.ofLine(x, y));
    }

    /**
     * {@inheritDoc}
     */
    public void moveToAppend(float x, float y) {
        lastOrNewSegment().appendFront(StrokeItem.ofMove(x, y));
    }

    /**
     * {@inheritDoc}
     */
    public void lineToAppend(float x, float y) {
        lastOrNewSegment().appendFront(StrokeItem.ofLine(x, y));
    }

    /**
     * {@inheritDoc}
     */
    public void quadTo(float x1, float y1, float cx, float cy, float x2, float y2) {
        lastOrNewSegment().appendFront(StrokeItem.ofQuad(cx, cy, x2, y2));
    }

    /**
     * {@inheritDoc}
     */
    public void cubicTo(float x1, float y1, float cx1, float cy1,
                        float cx2, float cy2, float x2, float y2) {
        lastOrNewSegment().appendFront(StrokeItem.ofCubic(cx1, cy1, cx2, cy2, x2, y2));
    }

    /**
     * {@inheritDoc}
     */
    public void lineToBack(float x, float y) {
        lastOrNewSegment().appendBack(StrokeItem.ofLine(x, y));
    }

    /**
     * {@inheritDoc}
     */
    public void quadToBack(float x1, float y1, float cx, float cy, float x2, float y2) {
        // Stored reversed, ending at (x1, y1), because back items are drawn in reverse order.
        lastOrNewSegment().appendBack(StrokeItem.ofQuad(cx, cy, x1, y1));
    }

    /**
     * {@inheritDoc}
     */
    public void cubicToBack(float x1, float y1, float cx1, float cy1, float cx2, float cy2, float x2, float y2) {
        // Control points are swapped and the curve ends at (x1, y1), so it runs backwards when the
        // back list is drawn.
        lastOrNewSegment().appendBack(StrokeItem.ofCubic(cx2, cy2, cx1, cy1, x1, y1));
    }

    /**
     * {@inheritDoc}
     */
    public void close() {
        // Only starts a new segment; nothing is drawn or closed until a flush.
        addSegment();
    }

    /**
     * {@inheritDoc}
     */
    public void drawLineEndings(FloatPoint startPoint1, FloatPoint ctrlPoint1,
                                FloatPoint ctrlPoint2, FloatPoint endPoint1,
                                FloatPoint startPoint2, FloatPoint ctrlPoint3) {
        // Both caps copy the first and last segments on construction, which would throw on an
        // empty list.
        if (segments.isEmpty()) {
            return; // Nothing to end
        }

        CapRenderer startCap = CapFactory.create(lineWidth, true, this.startCap, joinStyle,
                this, startPoint1, ctrlPoint1, ctrlPoint2, endPoint1, startPoint2, ctrlPoint3);

        CapRenderer endCap = CapFactory.create(lineWidth, false, this.endCap, joinStyle,
                this, startPoint1, ctrlPoint1, ctrlPoint2, endPoint1, startPoint2, ctrlPoint3);

        // Find intersections etc.
        startCap.computeGeometry();
        // Both geometries are computed before anything is drawn, because drawing and flushing
        // change and clear the segments the caps read.
        endCap.computeGeometry();

        // Draw to front list
        startCap.drawEnds();
        endCap.drawEnds();

        // Flush so bodies replace rather than follow caps
        flush();

        // Draw bodies (to back lists)
        startCap.drawBody();
        flush(); // Flush so end cap body replaces rather than follows start cap body
        endCap.drawBody();

        // Flush once more to ensure everything is drawn to the path consumer
        flush();
    }



    /**
     * {@inheritDoc}
     */
    public StrokeSegment firstSegment() {
        // Throws IndexOutOfBoundsException when there are no segments.
        return segments.get(0);
    }

    /**
     * {@inheritDoc}
     */
    public StrokeSegment lastSegment() {
        return segments.get(segments.size() - 1);
    }

    /**
     * Return the last segment, unless empty, in which case
     * add a segment and return that.
     */
    protected StrokeSegment lastOrNewSegment() {
        if (segments.isEmpty()) {
            addSegment();
        }
        // Never empty at this point, so get cannot throw.
        return segments.get(segments.size() - 1);
    }

    protected void addSegment() {
        segments.add(new StrokeSegment());
    }

    /**
     * Flush the segments to the sink and clear the segments
     * list
     */
    protected void flush() {
        for (StrokeSegment segment : segments) {
            // Read before flushing, because flushLeading and flushTrailing remove every item and
            // would leave both sizes at zero.
            boolean doClose = segment.getFront().size() > 0 ||
                    segment.getBack().size() > 0;

            flushLeading(segment);
            flushTrailing(segment);


            if (doClose) {
                // A segment that held no items gets no closePath.
                sink.closePath();
            }
        }
        // Later appends then go to a new segment made by lastOrNewSegment.
        segments.clear();
    }

    /**
     * Flush the front of the segment
     */
    protected void flushLeading(StrokeSegment segment) {
        Iterator<StrokeItem> iter = segment.getFront().forwardIterator();
        while (iter.hasNext()) {
            iter.next().drawTo(sink);
            // Each item is removed as it is drawn, so the segment is empty afterwards.
            iter.remove();
        }
    }

    /**
     * Flush the trailing part of a segment.
     */
    protected void flushTrailing(StrokeSegment segment) {
        // The back list is drawn tail first, the reverse of the front.
        Iterator<StrokeItem> iter = segment.getBack().reverseIterator();
        while (iter.hasNext()) {
            StrokeItem item = iter.next();

            try {
                item.drawTo(sink);
            }
            catch (IllegalPathStateException fail) {
                // Happens if the sink has no current point.
                // Call moveTo followed by the item
                int type = item.getType();

                // MOVE reads only coords[0] and coords[1]: the endpoint of a LINE, but the first
                // control point of a QUAD or CUBIC.
                item.setType(StrokeItem.MOVE);
                item.drawTo(sink);

                // The type is restored before drawing again, so the item is not left as a MOVE.
                item.setType(type);
                item.drawTo(sink);
            }


            iter.remove();
        }
    }
}
