/*
 * Buffers path items in a list of stroke segments and writes them to the sink on flush. Each
 * segment has a primary queue, replayed forward, and a secondary queue, replayed backward. The
 * path methods add to the first or last segment, and closePath opens a new segment. strokeSegment
 * builds two caps, flushes the buffered segments and paints the caps with flushes in between.
 * Subclasses may override the emit steps.
 */
package com.belvovio.viewer.internal.graphics.path2;

import com.belvovio.viewer.internal.arrowheads.CapFactory;
import com.belvovio.viewer.internal.arrowheads.CapShape;
import com.belvovio.viewer.internal.geometry6.FloatPoint;
import com.belvovio.viewer.internal.graphics.transform.PathConsumer;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base class to implement path2 methods. Collects path items into stroke segments and writes them
 * to the {@code sink} when the segments are flushed.
 */
public abstract class AbstractPathWriter implements PathWriter {

    private final float lineWidth;

    protected final PathConsumer sink;

    /**
     * Passed as the style for the cap built with true; rightJoin goes to the cap built with false.
     */
    protected final int leftJoin;

    protected final int rightJoin;

    protected final int miterLimit;

    /**
     * Stroke segments collected since the last flush.
     */
    protected final List<StrokeSegment> segments = new ArrayList<>();

    protected AbstractPathWriter(float lineWidth, PathConsumer sink, int leftJoin, int rightJoin, int miterLimit) {
        this.lineWidth = lineWidth;
        this.sink = sink;
        this.leftJoin = leftJoin;
        this.rightJoin = rightJoin;
        this.miterLimit = miterLimit;
    }

    @Override
    public void moveTo(float x, float y) {
        // This reads index 0, so a segment must already exist from an earlier currentSegment or
        // closePath call; on an empty list ArrayList.get throws IndexOutOfBoundsException.
        firstSegment().addPrimaryFirst(StrokeItem.ofMoveTo(x, y));
    }

    @Override
    public void moveToReversed(float x, float y) {
        firstSegment().addSecondaryFirst(StrokeItem.ofLineTo(x, y));
    }

    @Override
    public void lineTo(float x, float y) {
        currentSegment().addPrimaryLast(StrokeItem.ofMoveTo(x, y));
    }

    @Override
    public void lineToReversed(float x, float y) {
        currentSegment().addPrimaryLast(StrokeItem.ofLineTo(x, y));
    }

    @Override
    public void quadTo(float startX, float startY, float x1, float y1, float x2, float y2) {
        currentSegment().addPrimaryLast(StrokeItem.ofQuad(x1, y1, x2, y2));
    }

    @Override
    public void cubicTo(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3) {
        currentSegment().addPrimaryLast(StrokeItem.ofCubic(x1, y1, x2, y2, x3, y3));
    }

    @Override
    public void appendPoint(float x, float y) {
        currentSegment().addSecondaryLast(StrokeItem.ofLineTo(x, y));
    }

    @Override
    public void quadToReversed(float startX, float startY, float x1, float y1, float x2, float y2) {
        // The reversed quad runs from the end back to the start point, so the control point stays
        // and startX, startY become its end coordinates.
        currentSegment().addSecondaryLast(StrokeItem.ofQuad(x1, y1, startX, startY));
    }

    @Override
    public void cubicToReversed(float startX, float startY, float x1, float y1, float x2, float y2, float x3, float y3) {
        // Reversing a cubic swaps the two control points and makes startX, startY the end point;
        // x3, y3 is not stored.
        currentSegment().addSecondaryLast(StrokeItem.ofCubic(x2, y2, x1, y1, startX, startY));
    }

    @Override
    public void closePath() {
        // Later currentSegment calls add to this new, empty segment, while firstSegment still
        // returns index 0.
        startSegment();
    }

    @Override
    public void strokeSegment(FloatPoint seg1from, FloatPoint seg1to, FloatPoint seg2from, FloatPoint seg2to, FloatPoint nextFrom, FloatPoint nextTo) {
        // With no collected segments nothing is written and no caps are built.
        if(segments.isEmpty()){
            return;
        }

        CapShape capShape1 = CapFactory.createCap(lineWidth, true, leftJoin, miterLimit, this, seg1from, seg1to, seg2from, seg2to, nextFrom, nextTo);
        CapShape capShape2 = CapFactory.createCap(lineWidth, false, rightJoin, miterLimit, this, seg1from, seg1to, seg2from, seg2to, nextFrom, nextTo);

        // Both caps are prepared before either is finished, and both are finished before the
        // buffered segments are flushed and either cap is painted.
        capShape1.prepare();
        capShape2.prepare();

        capShape1.finish();
        capShape2.finish();
        //Paint caps if needed
        flush();
        capShape1.paint();
        // Each flush writes and clears the segment list, so anything collected after the first
        // cap's paint is emitted before the second cap paints.
        flush();
        capShape2.paint();
        flush();
    }

    @Override
    public StrokeSegment firstSegment() {
        return segments.get(0);
    }

    @Override
    public StrokeSegment lastSegment() {
        return segments.get(segments.size() - 1);
    }

    /**
     * Get current segment.
     *
     * @return current segment.
     */
    protected StrokeSegment currentSegment() {
        // Starts a segment lazily so items have somewhere to go before any closePath; the last
        // list element is the current one.
        if(segments.isEmpty()){
            startSegment();
        }
        return segments.get(segments.size() - 1);
    }

    /**
     * Start new segment
     */
    protected void startSegment() {
        segments.add(new StrokeSegment());
    }

    /**
     * Applies current segments to the {@code sink} object and clears it.
     * If a segment contains some primary or secondary items, it is closed
     */
    protected void flush() {
        for (StrokeSegment segment : segments) {
            // Decided before emitting, because the emit methods here remove items as they write
            // them; segments with no items get no closePath.
            boolean close = segment.getPrimaryItems().size() > 0 || segment.getSecondaryItems().size() > 0;
            emitPrimary(segment);
            emitSecondary(segment);
            if (close) {
                sink.closePath();
            }
        }
        segments.clear();
    }

    protected void emitPrimary(StrokeSegment segment) {
        // Items go out in queue order and are removed one by one, so the primary queue is empty
        // once this returns.
        Iterator<StrokeItem> items = segment.getPrimaryItems().iterator();
        while (items.hasNext()) {
            items.next().applyTo(sink);
            items.remove();
        }
    }

    protected void emitSecondary(StrokeSegment segment) {
        // The descending iterator writes secondary items last-added first: appendPoint A then B
        // emits B, then A.
        Iterator<StrokeItem> items = segment.getSecondaryItems().descendingIterator();

        while (items.hasNext()) {
            StrokeItem item = items.next();
            try {
                item.applyTo(sink);
            } catch (IllegalPathStateException e) {
                // no current point yet: emit the item as a move-to first, then as itself
                int type = item.getType();
                item.setType(2);
                item.applyTo(sink);
                item.setType(type);
                item.applyTo(sink);
            }
            items.remove();
        }
    }
}
