/*
 * The month number is held in occurrence, and a ComparisonCriterion whose operator picks the rule,
 * plus a start time and day offset, feed getDate. getDate builds the date for a year and caches a
 * copy keyed by year. Setters never clear the cache, so a year already computed keeps its date
 * after the settings change.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.components.engine.mime.common.DateTime;
import com.belvovio.viewer.internal.array.TimeSpan2;
import com.belvovio.viewer.internal.components.engine.mime.common.collections.generic.BoundedMap;
import com.belvovio.viewer.internal.components.engine.mime.common.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

/**
 * Computes the date a yearly recurrence falls on, caching the result per year.
 */
class RecurrenceCalculator {
    private final BoundedMap<Integer, DateTime> cache;
    private ComparisonCriterion recurrence = new ComparisonCriterion();
    private int occurrence = 1;
    private TimeSpan2 startTime = new TimeSpan2();
    private int dayOffset;

    RecurrenceCalculator() {
        cache = new BoundedMap<>();
    }

    public final ComparisonCriterion getRecurrence() {
        return recurrence;
    }

    /**
     * Copies the given criterion's state into the held one instead of replacing the reference.
     */
    final void copyRecurrenceTo(ComparisonCriterion value) {
        value.copyTo(recurrence);
    }

    public final int getOccurrence() {
        return occurrence;
    }

    final void setOccurrence(int value) {
        occurrence = value;
    }

    public final TimeSpan2 getStartTime() {
        return startTime;
    }

    final void copyStartTimeTo(TimeSpan2 value) {
        value.assign(startTime);
    }

    public final int getDayOffset() {
        return dayOffset;
    }

    final void setDayOffset(int value) {
        dayOffset = value;
    }

    public final DateTime getDate(int year) {
        if (cache.containsKey(year)) {
            return cache.get_Item(year);
        } else {
            DateTime date = new DateTime();
            // Operator 0 is a fixed day in month occurrence; a value of 0 means the 1st.
            if (getRecurrence().getOperator() == 0) {
                date = new DateTime(year, getOccurrence(), getRecurrence().getValue() == 0 ? 1 : getRecurrence().getValue(), 0, 0, 0, 0L);
            } else if (getRecurrence().getOperator() == 3) {
                DateTime isDst;
                if (getRecurrence().getValue() != -1) {
                    isDst = new DateTime(year, getOccurrence(), 1, 0, 0, 0, 0L).setDay(1).addDays(-1.0D).copy();
                    while (isDst.getDay() > getRecurrence().getValue() || isDst.getDayOfWeek() != getRecurrence().getType()) {
                        isDst.addDays(-1.0D).copyTo(isDst);
                    }
                    isDst.copyTo(date);
                } else {
                    isDst = new DateTime(year, getOccurrence(), 1, 0, 0, 0, 0L).setDay(1).addDays(-1.0D).copy();
                    while (isDst.getDayOfWeek() != getRecurrence().getType()) {
                        isDst.addDays(-1.0D).copyTo(isDst);
                    }
                    isDst.copyTo(date);
                }
            } else {
                // Other operators walk forward until the weekday equals the type, starting from
                // day value when it is positive, or else from the 1st shifted by value days. E.g.
                // value 8 in month 3 stops at the first matching weekday from March 8.
                DateTime isDst = getRecurrence().getValue() > 0 ? new DateTime(year, getOccurrence(), getRecurrence().getValue(), 0, 0, 0, 0L) : new DateTime(year, getOccurrence(), 1, 0, 0, 0, 0L).setDay(1).addDays(getRecurrence().getValue());
                while (isDst.getDayOfWeek() != getRecurrence().getType()) {
                    isDst.addDays(1.0D).copyTo(isDst);
                }
                isDst.copyTo(date);
            }

            if (DateTime.isSame(date, DateTime.EMPTY)) {
                date.add(getStartTime().getTotal()).copyTo(date);
            }

            // A copy goes into the cache while the computed instance is returned.
            cache.set_Item(year, date.copy());
            return date;
        }
    }

    @Override
    public String toString() {
        // monthNames is indexed from occurrence minus one; occurrence of 0 or below falls back to
        // index 0.
        int isDst = getOccurrence() > 0 ? getOccurrence() - 1 : 0;
        return StringHelper.format(XorStrings.decode(new byte[] {}), new Object[] { ZoneRuleParser.monthNames[isDst], getRecurrence().toString(), getStartTime().toString(), getOrdinal(getDayOffset()) });
    }

    /**
     * Accepts only 0, 1 and 2; any other day offset throws, which also makes toString throw.
     */
    public final String getOrdinal(int value) {
        switch (value) {
        case 0:
            return "";
        case 1:
            return "";
        case 2:
            return "";
        default:
            throw new ArgumentOutOfRangeException2(XorStrings.decode(new byte[] {}));
        }
    }
}
