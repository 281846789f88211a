/*
 * Walks a source's per-day segments backwards from an origin date, one at a time, until the day
 * cursor is no longer after a lower limit, then returns null. next first drains the pending queue.
 * On its first call it loads the origin's day, keeping only segments that start before the origin,
 * latest first. Later calls step the cursor back a day, return that day's latest segment and queue
 * the rest from latest to earliest.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.collections7.CircularQueue;

final class ReverseSweepIterator {

    private final LayoutNode2 source;
    private DateValue cursor = new DateValue();
    private boolean atStart = true;
    private final DateValue limit = new DateValue();
    private final DateValue origin = new DateValue();
    private final CircularQueue<TimeRange> pending = new CircularQueue<TimeRange>();

    public ReverseSweepIterator(LayoutNode2 source, DateValue start) {
        this.source = source;
        start.copyTo(origin);
        start.startOfDay().copyTo(cursor);
        (start.getOffset() > 50 ? start.addUnits(-50) : DateValue.ZERO).copyTo(limit);
    }

    public final DateValue getCursor() {
        return cursor;
    }

    public final TimeRange next() {
        if (pending.size() > 0) {
            return pending.dequeue();
        }
        while (DateValue.isAfter(cursor, limit)) {
            if (atStart) {
                atStart = false;
                PenDocumentRef segments = source.getCachedSegments(cursor.copy());
                segments.sortItems();
                // On the first day only the segments before the origin count.
                for (int i = segments.size() - 1; i >= 0; i--) {
                    if (!EnumValue.isAtLeast(segments.getItem(i).getStart().toEnumValue(), origin.toEnumValue())) {
                        pending.enqueue(segments.getItem(i));
                    }
                }
                if (pending.size() > 0) {
                    return pending.dequeue();
                }
            } else {
                cursor.addDays(-1d).copyTo(cursor);
                // Days after the first are fetched by their start of day; a day with no segments
                // is skipped and the loop steps back again.
                PenDocumentRef segments = source.getCachedSegments(cursor.startOfDay().copy());
                if (segments.size() == 0) {
                    continue;
                }
                segments.sortItems();
                // Queued from the second-latest down, so after the latest one is returned, later
                // calls get the day's segments in descending order.
                for (int i = segments.size() - 2; i >= 0; i--) {
                    pending.enqueue(segments.getItem(i));
                }
                return segments.getItem(segments.size() - 1);
            }
        }
        return null;
    }
}
