/*
 * Steps forward in time from a start point, producing one TextElement2 per tryAdvance call. Each
 * step takes its end from Aggregator.clampEndpoint, caps it at maxBound, emits the span from start
 * to end and then moves start to that end. The PathSegment iterator, the current item and cursor
 * (that item's transformed end) persist across calls, so the segments a step covers are weighted
 * and summed once. Stepping stops when total equals the zero passed in, when the items run out as
 * null, or when the last result began at or after maxBound.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.ItemEnumerator;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/**
 Walks the items of a span series forward and produces one result per step,
 summing the weighted lengths of the items each step covers.
 */
final class RangeCursor {
    private final Cell5 context;
    private final LayoutNode2 model;
    private final int pageCount;
    private final ItemEnumerator<PathSegment> rangeIterator;
    /**
     * DateValue and EnumValue are written in place through copyTo, so values are copied before
     * being stored or passed on; this keeps fields such as start and cursor from being shared with
     * results or callees.
     */
    private final EnumValue zero = new EnumValue();

    private TextElement2 current;
    private PathSegment currentItem;
    private DateValue start = new DateValue();
    private DateValue cursor = new DateValue();
    private EnumValue total = EnumValue.ZERO.copy();

    private final DateValue minBound = new DateValue();
    private final DateValue limitBound = new DateValue();
    private final DateValue maxBound = new DateValue();

    public RangeCursor(
            Cell5 context,
            DefaultSpanSeries rangeSeries,
            int pageCount,
            EnumValue zero,
            DateValue minArg,
            DateValue maxArg
    ) {
        this.context = context;
        this.model = context.getEngine();
        this.pageCount = pageCount;
        zero.copyTo(this.zero);
        maxArg.copyTo(this.maxBound);

        // An empty series is rejected up front; the positioning loop below needs at least one
        // item.
        if (rangeSeries.getItems().size() == 0) {
            throw new ArgumentException2(
                    StringDecoder.decode(new byte[]{})
            );
        }

        minArg.copyTo(start);
        rangeIterator = rangeSeries.getItems().getEnumerator();

        // Position on the item whose end time has passed minArg
        while (rangeIterator.hasNext()) {
            currentItem = rangeIterator.next();
            if (currentItem == null) {
                break;
            }
            model.transformPoint(
                    currentItem.getStartTime().copy(),
                    currentItem.getDuration().copy(),
                    false,
                    false
            ).copyTo(cursor);
            if (!DateValue.lessOrEqual(cursor, minArg)) {
                break;
            }
        }

        // The context's RANGE_START and RANGE_END cells bound the window that clampStart skips
        // over.
        this.context.getStruct(DateValue.class, CellKey.RANGE_START.getKey()).copyTo(this.minBound);
        this.context.getStruct(DateValue.class, CellKey.RANGE_END.getKey()).copyTo(this.limitBound);
    }

    /**
     * A start strictly inside (minBound, limitBound) jumps to limitBound. For example, with bounds
     * 10 and 20, a start of 15 becomes 20, while a start of 10 or 20 is kept.
     */
    private void clampStart() {
        if (DateValue.greaterThan(start, minBound) && DateValue.lessThan(start, limitBound)) {
            limitBound.copyTo(start);
        }
    }

    private TextElement2 createResult(DateValue start, DateValue end, EnumValue span, int level) {
        // The end is capped at maxBound, so no result extends past the constructor's max argument.
        // Each result carries the context's ID cell and the page count.
        if (DateValue.greaterThan(end, maxBound)) {
            maxBound.copyTo(end);
        }
        return TextElement2.create(
                ((Integer) context.getValue(Integer.class, CellKey.ID.getKey())).intValue(),
                start.copy(),
                end.copy(),
                span.copy(),
                level,
                pageCount
        );
    }

    private DateValue advance(DateValue end, LayoutNode2 model) {
        // Takes the endpoint chosen by Aggregator.clampEndpoint and caps it at maxBound in the
        // same way createResult does.
        DateValue result = Aggregator.clampEndpoint(end.copy(), model).copy();
        if (DateValue.greaterThan(result, maxBound)) {
            maxBound.copyTo(result);
        }
        return result;
    }

    /**
     @return {@code true} if {@code current} now contains a fresh value.
     */
    public boolean tryAdvance() {
        if (EnumValue.areEqual(total, zero) || currentItem == null) {
            return false;
        }
        if (current != null && DateValue.greaterOrEqual(current.getStart(), maxBound)) {
            return false;
        }

        clampStart();

        DateValue end = advance(start.copy(), model).copy();
        // A MIN_VALUE end is treated as failure, and the exception message includes the context.
        if (DateValue.areEqual(end, DateValue.MIN_VALUE)) {
            throw new InvalidOperationException2(
                    StringDecoder.decode(new byte[]{})
                            + context
            );
        }

        SpanRange segment = model.buildSegment(start.copy(), end.copy());

        // For an unresolved start, the end is pulled back to the next hit if that comes earlier,
        // and a zero-span result is emitted. total and the item iterator are left untouched on
        // this path.
        if (model.isUnresolved(start.copy())) {
            DateValue nextHit = model.findNextHit(start.copy()).copy();
            if (DateValue.lessThan(nextHit, end)) {
                nextHit.copyTo(end);
            }
            current = createResult(
                    segment.getStart().copy(),
                    end.copy(),
                    EnumValue.ZERO.copy(),
                    4
            );
            end.copyTo(start);
            return true;
        }

        // The first piece runs from the segment start to whichever comes first, cursor or end, and
        // is weighted by the current item's weight.
        DateValue segStart = segment.getStart().copy();
        DateValue segEnd = DateMath.min(cursor.copy(), end.copy()).copy();
        EnumValue segLen = model.buildSegment(segStart.copy(), segEnd.copy()).getSpan().copy();
        EnumValue lengthSum = PointMath.scale(segLen.copy(), currentItem.getWeight()).copy();

        // Add the weighted length of every further item that starts before end
        while (DateValue.lessThan(segEnd, end) && rangeIterator.hasNext()) {
            currentItem = rangeIterator.next();
            if (currentItem == null) {
                break;
            }

            cursor.copyTo(segStart);
            model.transformPoint(
                    currentItem.getStartTime().copy(),
                    currentItem.getDuration().copy(),
                    false,
                    false
            ).copyTo(cursor);
            DateMath.min(cursor.copy(), end.copy()).copyTo(segEnd);
            model.buildSegment(segStart.copy(), segEnd.copy()).getSpan().copyTo(segLen);
            EnumValue.add(lengthSum, PointMath.scale(segLen.copy(), currentItem.getWeight()).copy()).copyTo(lengthSum);
        }

        current = createResult(
                segment.getStart().copy(),
                end.copy(),
                lengthSum.copy(),
                4
        );
        end.copyTo(start);

        // total accumulates every weighted sum, and the zero check at the top of tryAdvance
        // compares against it.
        EnumValue.add(total, lengthSum).copyTo(total);

        return true;
    }

    /**
     @return result of the last successful {@code {@link #tryAdvance()}}, or {@code null} if there is none yet.
     */
    public TextElement2 getCurrentResult() {
        return current;
    }
}
