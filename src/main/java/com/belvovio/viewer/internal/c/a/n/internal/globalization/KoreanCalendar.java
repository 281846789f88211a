/*
 * Answers Korean calendar date queries by forwarding them to a CalendarDataSource loaded with the
 * Korean era table. The class keeps the two-digit year setting and reports the full DateTime range
 * as supported.
 */
package com.belvovio.viewer.internal.c.a.n.internal.globalization;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.DateTime;
import com.belvovio.viewer.internal.c.a.n.internal.culture.data.CalendarDataSource;
import com.belvovio.viewer.internal.c.a.n.internal.culture.data.CalendarTables;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public class KoreanCalendar extends Calendar {
    /**
     * Each instance creates its own source and passes itself in, so a clone does not share this
     * object.
     */
    CalendarDataSource yearData = new CalendarDataSource(this, CalendarTables.getKoreanEras());
    /**
     * A static field, so all instances share one value.
     */
    public static int defaultEra = 1;

    @Override
    public int[] getEras() {
        return yearData.getEras();
    }

    @Override
    public DateTime getMaxSupportedDateTime() {
        // Both bounds are fresh copies of the DateTime extremes, so this class narrows no range
        // itself.
        return DateTime.MaxValue.copy();
    }

    @Override
    public DateTime getMinSupportedDateTime() {
        return DateTime.MinValue.copy();
    }

    @Override
    public int getTwoDigitYearMax() {
        if (twoDigitYearMax == -1) {
            // The default 4362 is filled in on first read while the field still holds -1.
            twoDigitYearMax = 4362;
        }
        return (twoDigitYearMax);
    }

    @Override
    public void setTwoDigitYearMax(int value) {
        super.verifyWritable();
        // The upper bound comes from the era data instead of a fixed constant.
        if (value < 99 || value > yearData.getMaxYear()) {
            throw new ArgumentOutOfRangeException("year");
        }
        twoDigitYearMax = value;
    }

    @Override
    public int getDayOfMonth(DateTime time) {
        return yearData.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTime time) {
        return yearData.getDayOfWeek(time);
    }

    @Override
    public int getEra(DateTime time) {
        return yearData.getEra(time);
    }

    @Override
    public int getMonth(DateTime time) {
        return (yearData.getMonth(time));
    }

    @Override
    public int getYear(DateTime time) {
        return (yearData.getYear(time));
    }

    @Override
    public Object deepClone() {
        KoreanCalendar newClone = new KoreanCalendar();
        // Reading through the getter first means the clone receives the default 4362 if none was
        // set.
        newClone.setTwoDigitYearMax(this.getTwoDigitYearMax());
        return newClone;
    }
}
