/*
 * Thai Buddhist calendar that hands every date-part query (day, month, year, era, week) to a
 * CalendarEngine built from this instance and the shared calendar tables. Only the year setting is
 * kept locally: it is defaulted lazily on first read and range-checked against the engine's last
 * year when set.
 */
package com.belvovio.viewer.internal.calendar3;

import com.belvovio.viewer.internal.core.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarEngine;
import com.belvovio.viewer.internal.core.platform.runtime.library.calendar.CalendarTables;

/**
 * Thai buddhist calendar.
 */
@CalendarMarker
public class ThaiBuddhistCalendar extends CalendarBase {

    public static int defaultEra = 1;

    /**
     * Each instance builds its own engine around itself, so the engine can call back into this
     * calendar.
     */
    CalendarEngine dateMath = new CalendarEngine(this, CalendarTables.getTables());

    public int[] getEras() {
        return this.dateMath.getEraIds();
    }

    public DateValue getMinDate() {
        return DateValue.MAX_VALUE.copy();
    }

    public DateValue getMaxDate() {
        return DateValue.MIN_VALUE.copy();
    }

    public int getYear() {
        // -1 is CalendarBase's marker for an unset year. The first read stores 2572, so later
        // reads return the same value.
        if (this.year == -1) {
            this.year = 2572;
        }
        return year;
    }

    public void setYear(int year) {
        // Read-only is checked before the range, so a read-only calendar rejects even an
        // out-of-range year with InvalidOperationException2. Accepted years run from 99 up to the
        // engine's last year, inclusive.
        super.checkReadOnly();
        if (year < 99 || year > this.dateMath.getLastYear()) {
            throw new ArgumentOutOfRangeException2("year");
        }
        this.year = year;
    }

    public int getEraCount() {
        return 1;
    }

    public Object copy() {
        ThaiBuddhistCalendar calendar = new ThaiBuddhistCalendar();
        // The copy goes through setYear, so the copied year is range-checked again.
        // CalendarBase.clone then clears read-only on the result.
        calendar.setYear(getYear());
        return calendar;
    }

    public int getDayOfMonth(DateValue dateValue) {
        return this.dateMath.getDayOfMonth(dateValue);
    }

    public int getDayOfWeek(DateValue dateValue) {
        return this.dateMath.getDayOfWeek(dateValue);
    }

    public int getDayOfYear(DateValue dateValue) {
        return this.dateMath.getDayOfYear(dateValue);
    }

    public int getDaysInMonth(int year, int month) {
        return this.dateMath.getDaysInYear(year, month);
    }

    public int getEra(DateValue dateValue) {
        return this.dateMath.getEra(dateValue);
    }

    public int getMonth(DateValue dateValue) {
        return this.dateMath.getMonth(dateValue);
    }

    public int getWeekOfYear(DateValue dateValue, int rule, int firstDayOfWeek) {
        // This override skips CalendarBase's firstDayOfWeek check and rule switch; the engine
        // alone computes the week.
        return this.dateMath.getWeekOfYear(dateValue, rule, firstDayOfWeek);
    }

    public int getYearOf(DateValue dateValue) {
        return this.dateMath.getYearOfEra(dateValue);
    }
}
