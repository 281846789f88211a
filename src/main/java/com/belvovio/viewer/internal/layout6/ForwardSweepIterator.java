/*
 * Walks a source's per-day time segments forward from a start date, handing them out one at a time
 * until the day cursor reaches an end date. nextSegment first drains the pending queue. On its
 * first call it loads the start day through collectStart, which trims that day to the start. After
 * that it steps the cursor one day at a time, returns each non-empty day's first segment and
 * queues the rest. locate builds on nextSegment, adding up segment durations until a target amount
 * is reached. getCursor exposes the live cursor object, which nextSegment keeps moving.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.CircularQueue;

final class ForwardSweepIterator {

    private final LayoutNode2 source;
    private DateValue cursor = new DateValue();
    /**
     * True until the first day has been loaded; nextSegment clears it before calling collectStart,
     * so the start day is collected at most once.
     */
    private boolean atStart = true;
    private final DateValue start = new DateValue();
    private final DateValue end = new DateValue();
    /**
     * FIFO of segments already fetched but not yet returned; nextSegment always empties it before
     * fetching another day.
     */
    private final CircularQueue<TimeRange> pending = new CircularQueue<TimeRange>();

    public ForwardSweepIterator(LayoutNode2 source, DateValue start) {
        // When no end is given, the end is the start advanced through addUnits(100).
        this(source, start.copy(), start.addUnits(100).copy());
    }

    public ForwardSweepIterator(LayoutNode2 source, DateValue start, DateValue end) {
        this.source = source;
        start.copyTo(this.start);
        // The cursor begins at midnight of the start's day so the whole day's segments are
        // fetched, while start keeps the exact time used for trimming.
        start.startOfDay().copyTo(cursor);
        end.copyTo(this.end);
    }

    // Queues the first day's segments, trimming the one that contains the start.
    private void collectStart() {
        PenDocumentRef segments = fetchSegments(cursor.copy());
        if (segments == null) {
            return;
        }
        for (int i = 0; i < segments.size(); i++) {
            TimeRange seg = segments.getItem(i);
            RangeBounds span = new RangeBounds(seg.combineWithStart(start.copy()).copy(), seg.clipTo(start.copy()).copy());
            // Segments whose span begins before `start` are dropped unless they contain it.
            if (!DateValue.isBefore(span.getStart(), start) || span.contains(start.copy())) {
                if (span.contains(start.copy())) {
                    // The segment holding the start is cut so that it runs from start to the
                    // segment's own end, dropping the part before the start.
                    pending.enqueue(TimeRange.ofDates(start.toEnumValue().copy(), DateValue.difference(seg.getEnd(), DateValue.ZERO).copy()));
                } else {
                    pending.enqueue(seg);
                }
            }
        }
    }

    public final DateValue getCursor() {
        return cursor;
    }

    public final DateValue locate(EnumValue target) {
        EnumValue acc = EnumValue.ZERO.copy();
        DateValue result = start.copy();
        TimeRange current;
        // The loop ends when the target is reached, when segments run out, or when the cursor has
        // moved past end.
        while (EnumValue.isBelow(acc, target) && (current = nextSegment()) != null && DateValue.isOnOrBefore(getCursor(), end)) {
            EnumValue sum = EnumValue.add(acc, current.getDuration()).copy();
            // Example: with a target of 6 and durations 5 then 4, the first sum of 5 is below 6,
            // so acc becomes 5. The second sum of 9 reaches 6, so diff is 1 and the result is that
            // segment's start on the cursor day plus 1.
            if (!EnumValue.isBelow(sum, target)) {
                EnumValue diff = EnumValue.subtract(target, acc).copy();
                return current.combineWithStart(getCursor().copy()).plus(diff.copy());
            }
            // Copies sum into acc, so acc keeps the total of all fully consumed segments.
            sum.assign(acc);
            // Records where the last fully consumed segment ends; this is returned if the target
            // is never reached. With no segments at all, the result stays at start.
            current.clipTo(getCursor().copy()).copyTo(result);
        }
        return result;
    }

    public final TimeRange nextSegment() {
        if (pending.size() > 0) {
            return pending.dequeue();
        }
        while (DateValue.isBefore(cursor, end)) {
            if (atStart) {
                atStart = false;
                collectStart();
                if (pending.size() > 0) {
                    return pending.dequeue();
                }
            } else {
                // Moves to the next day; days with no segments are passed over by the continue
                // below.
                cursor.addDays(1d).copyTo(cursor);
                PenDocumentRef segments = fetchSegments(cursor.copy());
                if (segments == null || segments.size() == 0) {
                    continue;
                }
                // Item 0 is returned straight away and the later items are queued behind it, so
                // callers receive a day's segments in sorted order.
                for (int i = 1; i < segments.size(); i++) {
                    pending.enqueue(segments.getItem(i));
                }
                return segments.getItem(0);
            }
        }
        return null;
    }

    private PenDocumentRef fetchSegments(DateValue date) {
        PenDocumentRef segments = source.getCachedSegments(date.copy());
        // Sorting here fixes the order in which both collectStart and nextSegment enqueue and
        // return segments.
        segments.sortItems();
        return segments;
    }
}
