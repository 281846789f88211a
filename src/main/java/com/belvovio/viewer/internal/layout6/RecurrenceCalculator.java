/*
 * Converts between dates and amounts of working time against one calendar node, the only state an
 * instance keeps. integrate sums the working time of a range, optionally capped by a second
 * calendar's segments for the same day. shiftBy, advanceUntil and retreatWithin move a date later,
 * while advanceBy, advanceWithin, spanBackward and retreatBy move it earlier. When a second
 * calendar is given, the moves go day by day, using integrate to measure each day's shared time,
 * and finish the last partial day with shiftBy or advanceBy. The task overloads walk the task's
 * slices so that time between slices is skipped, and most return MIN_VALUE for a null task or one
 * whose IS_NULL field is true.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.core.engine.tasks.base.runtime.Operators;
import com.belvovio.viewer.internal.core.engine.tasks.exceptions.ArgumentOutOfRangeException2;

final class RecurrenceCalculator {
    private final LayoutNode2 calendar;

    RecurrenceCalculator(final LayoutNode2 source) {
        this.calendar = source;
    }

    /**
     * Uses the per-segment TimeRange measure rather than the DateRange one (useFullDate false).
     */
    final EnumValue integrate(final DateValue startTime, final DateValue endTime, final LayoutNode2 followingCalendar) {
        return this.integrate(startTime.copy(), endTime.copy(), followingCalendar, false);
    }

    /**
     * Reads the own calendar's segments for startTime's day and adds, for each segment, its
     * overlap with the requested range, capped by the other calendar's overlap. The other calendar
     * is ignored when it is null, the same object, or empty. Only the segments fetched for
     * startTime's day are visited.
     */
    final EnumValue integrate(final DateValue startTime, final DateValue endTime, final LayoutNode2 followingCalendar, final boolean useFullDate) {
        boolean useOwnCalendar = followingCalendar == null || ObjectUtils.referenceEquals(this.calendar, followingCalendar);
        PenDocumentRef segs = this.calendar.getSegments(startTime.copy());
        // A null rs means there is no second calendar to cap against, so below "other" falls back
        // to "own" and the minimum is just the own overlap.
        PenDocumentRef rs = useOwnCalendar || followingCalendar.isEmpty() ? null : followingCalendar.getSegments(startTime.copy());
        EnumValue workingDays = EnumValue.ZERO.copy();
        TimeRange segL0 = segs.getFirst();
        TimeRange last = segs.getLast();
        // the range covers every segment of the day, so each segment counts in full
        boolean isEinz = segL0 != null && last != null && segs.size() > 0 && DateValue.lessThanOrEqual(startTime, segL0.getStart(startTime.copy())) && DateValue.greaterThanOrEqual(endTime, last.getEnd(endTime.copy()));
        Iterator<TimeRange> iterator = segs.iterator();
        try {
            while (iterator.hasNext()) {
                TimeRange seg = iterator.next();
                // Fast path: a full-day range adds each segment's duration, or with a second
                // calendar only the part of the segment that calendar also covers.
                if (isEinz) {
                    EnumValue.add(workingDays, rs != null ? rs.getOverlap(seg) : seg.getDuration()).copyTo(workingDays);
                    continue;
                }
                DateValue segStart = seg.getStart(startTime.copy()).copy();
                DateValue segEnd = seg.getEnd(startTime.copy()).copy();
                // A segment ending exactly at startTime is skipped here. One starting exactly at
                // endTime passes this test and is left to the overlap computation.
                if (DateValue.greaterThan(segStart, endTime)
                        || DateValue.lessThanOrEqual(segEnd, startTime)) {
                    continue;
                }
                // The full-date measure uses a DateRange and, against the other calendar, takes
                // the total overlap of the whole range with all of its segments rather than a
                // per-segment overlap.
                if (useFullDate) {
                    DateRange requested = new DateRange(startTime.copy(), endTime.copy());
                    EnumValue own = requested.getOverlap(seg).copy();
                    EnumValue other = (rs != null ? requested.getTotalOverlap(rs) : own).copy();
                    // Only time both calendars share is counted. For example, own 3h against other
                    // 2h adds 2h.
                    EnumValue.add(workingDays, new EnumValue(MathHelper.min(own.getTicks(), other.getTicks()))).copyTo(workingDays);
                    continue;
                }
                TimeRange requested = new TimeRange(startTime.copy(), endTime.copy());
                EnumValue own = seg.getOverlap(requested).copy();
                EnumValue other = (rs != null ? rs.getOverlap(requested) : own).copy();
                EnumValue.add(workingDays, new EnumValue(MathHelper.min(own.getTicks(), other.getTicks()))).copyTo(workingDays);
            }
        }
        finally {
            // Disposal sits in finally so the iterator is released even when an overlap call
            // throws.
            if (Operators.is(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
        return workingDays;
    }

    /**
     * Moves start later until span of working time is used, whole days first and then the rest
     * within one day. The zero-working-days guard also keeps the day loop from running without
     * ever growing the accumulator.
     */
    final DateValue advanceUntil(final DateValue start, final EnumValue span, final boolean withClip, final boolean matchGap) {
        if (EnumValue.areEqual(span, EnumValue.ZERO) || this.calendar.getWorkingDaysCount() == 0) {
            return start;
        }
        DateValue edge = start.copy();
        if (matchGap) {
            // the gap up to the next working time may already be the requested span
            EnumValue gap = EnumValue.ZERO.copy();
            // Steps edge through consecutive non-working stretches, summing their lengths. If the
            // sum is not the span, edge still stays at the next working time and the count
            // continues from there.
            while (!this.calendar.isWorkingTime(edge.copy())) {
                DateValue wStart = this.calendar.getNextWorkingTime(edge.copy()).copy();
                EnumValue.add(gap, DateValue.difference(wStart, edge)).copyTo(gap);
                wStart.copyTo(edge);
            }
            if (EnumValue.areEqual(gap, span)) {
                return edge;
            }
        }
        EnumValue accumulator = EnumValue.ZERO.copy();
        PenDocumentRef rs = null;
        // Example with 8h working days and a 10h span: the first day adds 8h, the second would
        // bring 16h, so it is undone and the remaining 2h go to shiftBy.
        while (EnumValue.lessThan(accumulator, span)) {
            EnumValue dayWork = EnumValue.ZERO.copy();
            PenDocumentRef daySegments = rs;
            if (daySegments == null) {
                daySegments = this.calendar.getDaySegments(edge.copy());
            }
            EnumValue sliceSpan = daySegments.getTotalDuration().copy();
            if (EnumValue.greaterThan(sliceSpan, EnumValue.ZERO)) {
                // Only the day that still starts at the original start loses the working time
                // before edge. If matchGap moved edge, the first day counts in full.
                if (DateValue.areEqual(edge, start)) {
                    EnumValue.subtract(sliceSpan, daySegments.getDurationBefore(edge.copy())).copyTo(dayWork);
                } else {
                    sliceSpan.copyTo(dayWork);
                }
            }
            EnumValue.add(accumulator, dayWork).copyTo(accumulator);
            // Overshooting means the span ends inside this day, so the day is taken back and
            // shiftBy below places the exact end.
            if (EnumValue.greaterThan(accumulator, span)) {
                EnumValue.subtract(accumulator, dayWork).copyTo(accumulator);
                break;
            }
            // The next day's segments are kept in rs so the next pass does not fetch them again,
            // and edge moves to that day's resolved start.
            DateValue nextDay = edge.addDays(1.0).copy();
            rs = this.calendar.getDaySegments(nextDay.copy());
            rs.resolveStart(nextDay.copy(), nextDay.getTimeOfDay().copy()).copyTo(edge);
        }
        // When the loop ended with accumulator equal to span, the delta is zero and shiftBy hands
        // edge back unchanged.
        this.shiftBy(edge.copy(), EnumValue.subtract(span, accumulator).copy()).copyTo(edge);
        if (withClip && (this.calendar.isWorkingTimeEdge(edge.copy()) || !this.calendar.isWorkingTime(edge.copy()))) {
            this.calendar.adjustToWorkingTime(edge.copy()).copyTo(edge);
        }
        return edge;
    }

    /**
     * A zero or negative delta, or an empty calendar, leaves pivot as is. A continuous calendar
     * with no exceptions and no work weeks is plain addition. Otherwise a forward sweep, bounded
     * to 500 years after pivot, consumes the delta.
     */
    final DateValue shiftBy(final DateValue pivot, final EnumValue delta) {
        if (EnumValue.lessThanOrEqual(delta, EnumValue.ZERO)) {
            return pivot;
        }
        if (this.calendar.isEmpty()) {
            return pivot;
        }
        if (this.calendar.isContinuous() && this.calendar.getExceptions().size() == 0 && this.calendar.getWorkWeeksCount() == 0) {
            return pivot.plus(delta.copy());
        } else {
            ForwardSweepIterator it = new ForwardSweepIterator(this.calendar, pivot.copy(), pivot.addYears(500).copy());
            DateValue advanced = it.advance(delta.copy()).copy();
            return advanced;
        }
    }

    /**
     * Moves pivot later by span of working time shared with context, which defaults to the own
     * calendar. An equal context or an empty own calendar hands the whole job to
     * context.addWorkingTime.
     */
    final DateValue retreatWithin(final DateValue pivot, final EnumValue span, final LayoutNode2 context) {
        if (EnumValue.areEqual(span, EnumValue.ZERO)) {
            return pivot;
        }
        LayoutNode2 resolvedLayout = context;

        resolvedLayout = resolvedLayout == null ? this.calendar : resolvedLayout;
        if (this.calendar.equals(resolvedLayout) || this.calendar.isEmpty()) {
            return resolvedLayout.addWorkingTime(pivot.copy(), span.copy());
        }
        DateValue anchor = pivot.copy();
        EnumValue leftover = span.copy();
        // Each pass measures the shared work up to the next midnight. If the leftover covers it,
        // anchor jumps to that midnight. Otherwise shiftBy places the end and the leftover turns
        // negative, ending the loop. Example: leftover 5h and 3h of day work give the next
        // midnight and 2h left. A following 8h day then shifts 2h and leaves -6h.
        while (leftover.getTicks() > 0L) {
            EnumValue dayWork = this.integrate(anchor.copy(), anchor.getDate().addDays(1.0).copy(), resolvedLayout).copy();
            DateValue currentMark = EnumValue.greaterThanOrEqual(EnumValue.subtract(leftover, dayWork), EnumValue.ZERO) ? anchor.getDate().addDays(1.0) : this.shiftBy(anchor.copy(), leftover.copy());
            currentMark.copyTo(anchor);
            EnumValue.subtract(leftover, dayWork).copyTo(leftover);
            if (EnumValue.areEqual(leftover, EnumValue.ZERO)) {
                this.calendar.adjustToWorkingTime(anchor.copy()).copyTo(anchor);
                break;
            }
        }
        // A result on a working-time edge or outside working time is moved by adjustToWorkingTime.
        if (this.calendar.isWorkingTimeEdge(anchor.copy()) || !this.calendar.isWorkingTime(anchor.copy())) {
            this.calendar.adjustToWorkingTime(anchor.copy()).copyTo(anchor);
        }
        return anchor;
    }

    /**
     * Elapsed durations are plain date arithmetic. Other durations go through the working-time
     * overload.
     */
    final DateValue retreatWithin(final Task task, final DateValue pivot, final Duration span) {
        return span.isElapsed() ? DateValue.add(pivot, span.getTimeSpan()) : this.retreatWithin(task, pivot.copy(), span.getTimeSpan().copy());
    }

    /**
     * Fewer than two split parts is a plain shiftBy. A span equal to the task's DURATION gives
     * TaskDates.finishFrom.
     */
    final DateValue retreatWithin(final Task task, final DateValue pivot, final EnumValue span) {
        DateValue result = pivot.copy();
        if (EnumValue.areEqual(span, EnumValue.ZERO)) {
            return result;
        }
        if (task == null || DateValue.areEqual(result, DateValue.MIN_VALUE) || task.get(FieldTypeCodes.IS_NULL.asKey()).booleanValue()) {
            return DateValue.MIN_VALUE.copy();
        } else {
            TaskSliceCollection sliceCol = task.getSplitParts();
            if (sliceCol.size() < 2) {
                return this.shiftBy(result.copy(), span.copy());
            } else if (EnumValue.areEqual(span, task.get(FieldTypeCodes.DURATION.asKey()).getTimeSpan())) {
                DateValue pt = TaskDates.finishFrom(task, result.copy());
                return pt;
            } else {
                ((task.getSlices().size() <= 1 || task.getSlices().get(0).isEmpty()) ? result : result.plus(DateValue.difference(task.getSlices().get(0).getStart(), task.getDate(FieldTypeCodes.START)).copy())).copyTo(result);
                DateValue segEnd = result.copy();
                EnumValue leftover = span.copy();
                // Work is counted from segEnd to each part's finish. Once a part is used up,
                // segEnd jumps to the next part's start, so gaps between parts cost nothing.
                // Example: parts 8–12 and 14–18, span 6h from 8: the first part takes 4h, segEnd
                // becomes 14, and the remaining 2h are shifted from there.
                for (int idx = 0; idx < sliceCol.size(); idx++) {
                    TaskSlice sl = sliceCol.get(idx);
                    EnumValue gap = this.calendar.getWork(segEnd.copy(), sl.getFinish().copy()).toTimeSpan().copy();
                    if (EnumValue.lessThanOrEqual(leftover, gap)) {
                        return this.shiftBy(segEnd.copy(), leftover.copy());
                    }
                    EnumValue.subtract(leftover, gap).copyTo(leftover);
                    (idx == sliceCol.size() - 1 ? sl.getFinish() : sliceCol.get(idx + 1).getStart()).copyTo(segEnd);
                }
                return this.shiftBy(segEnd.copy(), leftover.copy());
            }
        }
    }

    /**
     * Moves pivot earlier by amount. Without calendar exceptions this is plain subtraction.
     * Otherwise stepBack overshoots by whole days, and the negative remainder in minutes is
     * negated and added back.
     */
    private DateValue retreatBy(final DateValue pivot, final EnumValue amount) {
        if (this.calendar.getExceptions().size() == 0) {
            return pivot.minus(amount.copy());
        }
        double overflow = amount.getTotalMinutes();
        double[] remaining = {overflow};
        DateValue next = this.stepBack(pivot.copy(), remaining).copy();
        overflow = remaining[0];
        // 14 is the type code of the boxed double
        return next.plus(new EnumValue(0, Operators.castToInt32(Double.valueOf(-overflow), 14), 0));
    }

    /**
     * The quota goes in and out through a one-element array so the caller gets the final,
     * non-positive remainder. Non-working days cost nothing, yet the loop still steps back over
     * them. Example: quota 2000, start day credit 600, one earlier working day costs 1440, leaving
     * -40.
     */
    private DateValue stepBack(final DateValue start, final double[] quotaHolder) {
        double quota = quotaHolder[0];
        DateValue edge = start.copy();
        while (quota > 0.0) {
            if (this.calendar.isWorkingTime(edge.copy())) {
                // a whole day counts as 1440 minutes
                double credit = DateValue.areEqual(edge, start) ? DateValue.difference(edge, this.calendar.adjustToWorkingTime(edge.copy())).getTotalMinutes() : 1440.0;
                quota -= credit;
            }
            if (quota > 0.0) {
                edge.addDays(-1.0).copyTo(edge);
            }
        }
        quotaHolder[0] = quota;
        return edge;
    }

    /**
     * Moves pivot earlier by span of working time shared with context. Unlike retreatWithin, it
     * compares calendars by reference, and a null context uses the own calendar's
     * subtractWorkingTime.
     */
    final DateValue advanceWithin(final DateValue pivot, final EnumValue span, final LayoutNode2 context) {
        if (EnumValue.areEqual(span, EnumValue.ZERO) || DateValue.areEqual(pivot, DateValue.MIN_VALUE)) {
            return pivot;
        }
        if (context == null) {
            return this.calendar.subtractWorkingTime(pivot.copy(), span.copy());
        }
        if (this.calendar.isEmpty() || ObjectUtils.referenceEquals(this.calendar, context)) {
            return context.subtractWorkingTime(pivot.copy(), span.copy());
        }
        DateValue anchor = pivot.copy();
        EnumValue shortage = span.copy();
        while (shortage.getTicks() > 0L) {
            DateValue limit = anchor.getDate().copy();
            // The first pass measures from midnight up to pivot, and later passes measure whole
            // days. If the day does not cover the shortage, anchor moves to the previous midnight.
            // Otherwise advanceBy places the result from pivot or from the day's end, and the
            // shortage drops to zero or below.
            EnumValue workSpan = (DateValue.areEqual(anchor, pivot) ? this.integrate(limit.copy(), anchor.copy(), context) : this.integrate(limit.copy(), limit.addDays(1.0).copy(), context)).copy();
            DateValue marker = (DateValue.areEqual(anchor, pivot) ? anchor : anchor.getDate().addDays(1.0)).copy();
            DateValue next = EnumValue.greaterThan(EnumValue.subtract(shortage, workSpan), EnumValue.ZERO) ? anchor.getDate().addDays(-1.0) : this.advanceBy(marker.copy(), shortage.copy());
            next.copyTo(anchor);
            EnumValue.subtract(shortage, workSpan).copyTo(shortage);
        }
        // A result that is not a valid end moves back to the previous working end.
        DateValue finalPos = this.calendar.isValidEnd(anchor.copy()) ? anchor : this.calendar.getPreviousWorkingEnd(anchor.copy());
        return finalPos;
    }

    /**
     * Elapsed durations are plain subtraction.
     */
    final DateValue advanceWithin(final Task task, final DateValue pivot, final Duration span) {
        return span.isElapsed() ? DateValue.subtract(pivot, span.getTimeSpan()) : this.advanceWithin(task, pivot.copy(), span.getTimeSpan().copy());
    }

    /**
     * Unlike the forward task overload, a MIN_VALUE pivot throws here instead of returning
     * MIN_VALUE. This overload checks getSlices, not getSplitParts.
     */
    final DateValue advanceWithin(final Task task, final DateValue pivot, final EnumValue span) {
        if (DateValue.areEqual(pivot, DateValue.MIN_VALUE)) {
            throw new ArgumentOutOfRangeException2(EncodedStrings.decode(new byte[]{}), EncodedStrings.decode(new byte[]{}));
        }
        if (EnumValue.areEqual(span, EnumValue.ZERO)) {
            return pivot;
        }
        if (task == null || task.get(FieldTypeCodes.IS_NULL.asKey()).booleanValue()) {
            return DateValue.MIN_VALUE.copy();
        } else if (task.getSlices().size() < 2) {
            return this.advanceBy(pivot.copy(), span.copy());
        } else if (EnumValue.areEqual(span, task.get(FieldTypeCodes.DURATION.asKey()).getTimeSpan())) {
            DateValue pt = TaskDates.startFrom(task, pivot.copy());
            return pt;
        } else {
            return this.spanBackward(task, pivot.copy(), span.copy());
        }
    }

    /**
     * Walks segments backward from pivot. The span argument is reduced in place, so callers pass a
     * copy. The walk stops when the span is used up or the iterator returns null.
     */
    final DateValue advanceBy(final DateValue pivot, final EnumValue span) {
        if (DateValue.areEqual(pivot, DateValue.MIN_VALUE)) {
            return DateValue.MIN_VALUE.copy();
        }
        if (this.calendar.isContinuous()) {
            return this.retreatBy(pivot.copy(), span.copy());
        }
        ReverseSweepIterator it = new ReverseSweepIterator(this.calendar, pivot.copy());
        boolean first = true;
        DateValue result = pivot.copy();
        TimeRange seg;
        while (EnumValue.greaterThan(span, EnumValue.ZERO) && (seg = it.next()) != null) {
            DateValue mark = it.getCursor().getDate().copy();
            DateValue segEnd = seg.getEnd(mark.copy()).copy();
            // Only the first segment may keep result inside it, when result is on that segment's
            // date and not past its end. Every later segment starts from its own end.
            if (!first || DateValue.notEquals(result.getDate(), mark) || DateValue.greaterThan(result, segEnd)) {
                segEnd.copyTo(result);
            }
            first = false;
            EnumValue credit = DateValue.difference(result, mark).copy();
            // used equals min(credit − segment start, span). Example: segment 8–12, result 12:00,
            // span 3h gives max(8h, 9h) = 9h, used 3h and result 9:00. With span 5h, used is the
            // whole 4h.
            EnumValue used = EnumValue.subtract(credit, pickGreater(seg.getFrom().getTimeOfDay().copy(), EnumValue.subtract(credit, span).copy()).copy()).copy();
            EnumValue.subtract(span, used).copyTo(span);
            DateValue.subtract(result, used).copyTo(result);
        }
        return result;
    }

    /**
     * Measures slice work with the task's calendar, while advanceBy moves through this object's
     * calendar.
     */
    private DateValue spanBackward(final Task task, final DateValue pivot, final EnumValue span) {
        TaskSliceCollection scs = task.getSlices();
        LayoutNode2 cal = task.getCalendar();
        DateValue sie = cal.adjustToWorkingTime(pivot.copy()).copy();
        // Starts from the adjusted working time when no work lies between it and pivot.
        DateValue aktuelleZahl = (DoubleHelper.nearlyEqual(cal.getWork(sie.copy(), pivot.copy()).toTimeSpan().getTotalMinutes(), 0.0) ? sie : pivot).copy();
        EnumValue remainder = span.copy();
        // Slices are consumed from the last down to index 1. Each consumed slice moves the cursor
        // back by the distance between its finish and the previous slice's finish.
        for (int i = scs.size() - 1; i > 0; i--) {
            TaskSlice sc = scs.getItem(i);
            EnumValue sliceWork = cal.getWork(sc.getStart().copy(), sc.getFinish().copy()).toTimeSpan().copy();
            if (EnumValue.lessThanOrEqual(remainder, sliceWork)) {
                return this.advanceBy(aktuelleZahl.copy(), remainder.copy());
            }
            remainder = EnumValue.subtract(remainder, sliceWork).copy();
            aktuelleZahl.addMinutes(-DateValue.difference(scs.get(i).getFinish(), scs.get(i - 1).getFinish()).getTotalMinutes()).copyTo(aktuelleZahl);
        }
        // The task's START minus the first slice's start is added back after the final step, or
        // zero when that slice is empty.
        EnumValue lastSize = (task.getSlices().get(0).isEmpty() ? EnumValue.ZERO : DateValue.difference(task.getDate(FieldTypeCodes.START), task.getSlices().get(0).getStart())).copy();
        return this.advanceBy(aktuelleZahl.copy(), remainder.copy()).plus(lastSize.copy());
    }

    /**
     * Finds the date reached after span of work counted from the task's START, using the same
     * slice walk as the forward task overload of retreatWithin.
     */
    final DateValue startOf(final Task task, final EnumValue span) {
        if (task == null) {
            return DateValue.MIN_VALUE.copy();
        } else if (EnumValue.areEqual(span, EnumValue.ZERO)) {
            return task.getDate(FieldTypeCodes.START);
        } else if (DateValue.areEqual(task.getDate(FieldTypeCodes.START), DateValue.MIN_VALUE) || task.get(FieldTypeCodes.IS_NULL.asKey()).booleanValue()) {
            return DateValue.MIN_VALUE;
        } else {
            TaskSliceCollection sliceCol = task.getSlices();
            if (sliceCol.size() < 2) {
                return this.shiftBy(task.getDate(FieldTypeCodes.START).copy(), span.copy());
            } else if (EnumValue.areEqual(span, task.get(FieldTypeCodes.DURATION.asKey()).getTimeSpan())) {
                return task.getDate(FieldTypeCodes.FINISH);
            } else {
                // START plus (first slice start − START) is simply the first slice's start.
                DateValue foundSlice = ((task.getSlices().size() <= 1 || task.getSlices().get(0).isEmpty()) ? task.getDate(FieldTypeCodes.START) : task.getDate(FieldTypeCodes.START).plus(DateValue.difference(task.getSlices().get(0).getStart(), task.getDate(FieldTypeCodes.START)).copy())).copy().copy();
                EnumValue leftover = span.copy();
                for (int idx = 0; idx < sliceCol.size(); idx++) {
                    TaskSlice sl = sliceCol.getItem(idx);
                    EnumValue gap = this.calendar.getWork(foundSlice.copy(), sl.getFinish().copy()).toTimeSpan().copy();
                    if (EnumValue.lessThanOrEqual(leftover, gap)) {
                        return this.shiftBy(foundSlice.copy(), leftover.copy());
                    }
                    EnumValue.subtract(leftover, gap).copyTo(leftover);
                    (idx == sliceCol.size() - 1 ? sl.getFinish() : sliceCol.get(idx + 1).getStart()).copyTo(foundSlice);
                }
                return this.shiftBy(foundSlice.copy(), leftover.copy());
            }
        }
    }

    /**
     * Ties return a.
     */
    private static EnumValue pickGreater(final EnumValue a, final EnumValue b) {
        return EnumValue.greaterThan(b, a) ? b : a;
    }
}
