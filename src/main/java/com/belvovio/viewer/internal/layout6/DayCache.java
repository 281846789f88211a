/*
 * Tracks calendar days by whole-day index (ticks divided by the per-day tick count) in two
 * independent maps: a set of marked days, and a lazily created map of one TextShape per day.
 * hasDay consults only the marks, while getDay and removeDay consult only the shapes, so marking a
 * day and storing a shape for it are separate steps.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.collections7.Dictionary2;

final class DayCache {
    private final Dictionary2<Long, Boolean> markedDays;
    private Dictionary2<Long, TextShape> dayShapes;

    public DayCache() {
        this.markedDays = new Dictionary2<>();
    }

    final void markDay(DateValue date) {
        // Integer division drops the time of day, so 1.5 days of ticks gives index 1, as does any
        // other moment on that day. Marking a day that is already marked does nothing.
        long day = date.ticks() / 864000000000L;
        if (!this.markedDays.containsKey(Long.valueOf(day))) {
            this.markedDays
                    .addItem(Long.valueOf(day),
                            Boolean.valueOf(true));
        }
    }

    final void putDay(DateValue date, EnumValueList ranges) {
        if (this.dayShapes == null) {
            this.dayShapes = new Dictionary2<>();
        }

        // Replaces any earlier shape for the day; the shape is visible only when ranges is
        // non-empty.
        this.dayShapes.set_Item(date.ticks() / 864000000000L,
                new TextShape(ranges));
        this.dayShapes
                .get_Item(date.ticks() / 864000000000L)
                .setVisible(ranges.size() > 0);
    }

    final boolean hasDay(DateValue date) {
        return this.markedDays.containsKey(date.ticks() / 864000000000L);
    }

    final TextShape getDay(DateValue date) {
        TextShape[] found = new TextShape[1];
        boolean exists = this.dayShapes != null && this.dayShapes
                .tryGetValue(Long.valueOf(date.ticks() / 864000000000L),
                        found);
        TextShape shape = found[0];
        if (exists) {
            return shape;
        }

        shape = null;
        return shape;
    }

    final boolean isEmpty() {
        return this.markedDays.size() == 0 && (this.dayShapes == null || this.dayShapes.size() == 0);
    }

    final void removeDay(DateValue date) {
        if (this.dayShapes == null) {
            return;
        }

        // The mark in markedDays stays in place, so hasDay still reports the day afterwards.
        this.dayShapes.removeItemByKey(date.ticks() / 864000000000L);
    }
}
