/*
 * Provides a calendar whose era, year, month, day and tick conversions are all delegated to an era
 * helper, built from this instance and Taiwan era data. The class itself keeps only the supported
 * date range and the year value with its range rule.
 */
package com.belvovio.viewer.internal.c.a.s.c.hQ.calendars;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.ported.lib.sys.globalization.culturedata.CalendarData;
import com.belvovio.viewer.internal.calendars3.EraCalendar;
import com.belvovio.viewer.internal.ported.lib.sys.exceptions.ArgumentOutOfRangeException2;

@ReflectedAttribute
public class TaiwanCalendar extends CrossPaintContext {
    static final DateTimeValue MIN_DATE = new DateTimeValue(1912, 1, 1);
    /**
     * Created during field initialization with a reference to this calendar, so the helper exists
     * before any method runs.
     */
    EraCalendar helper = new EraCalendar(this, CalendarData.getTaiwanEraData());

    @Override
    public int[] getEras() {
        return helper.getEras();
    }

    @Override
    public DateTimeValue getMaxSupportedDate() {
        // Returns a new copy on each call rather than a shared constant.
        return DateTimeValue.MAX_VALUE.copy();
    }

    @Override
    public DateTimeValue getMinSupportedDate() {
        return MIN_DATE;
    }

    @Override
    public int getYearValue() {
        if (yearValue == -1) {
            // An unset year value of -1 defaults to 99, the lowest value setYearValue accepts.
            yearValue = 99;
        }

        return yearValue;
    }

    @Override
    public void setYearValue(int value) {
        super.checkWritable();
        // The upper bound comes from the helper's era data rather than a fixed constant.
        if (!(value >= 99 && value <= helper.getMaxYear())) {
            throw new ArgumentOutOfRangeException2("year");
        }

        yearValue = value;
    }

    @Override
    public int getDayOfMonth(DateTimeValue time) {
        return helper.getDayOfMonth(time);
    }

    @Override
    public int getDayOfWeek(DateTimeValue time) {
        return helper.getDayOfWeek(time);
    }

    @Override
    public int getEra(DateTimeValue time) {
        return helper.getEra(time);
    }

    @Override
    public int getMonth(DateTimeValue time) {
        return helper.getMonth(time);
    }

    @Override
    public int getYear(DateTimeValue time) {
        return helper.getYear(time);
    }

    @Override
    public DateTimeValue toDateTime(int year, int month, int day, int hour, int minute, int second, int millisecond, int era) {
        return helper.toDateTime(year, month, day, hour, minute, second, millisecond, era);
    }

    @Override
    public int getEraCount() {
        // Reports one era regardless of how many entries getEras returns from the helper.
        return 1;
    }

    @Override
    public Object deepClone() {
        TaiwanCalendar clone = new TaiwanCalendar();
        // Only the year value is carried over; the new instance builds its own helper in its field
        // initializer.
        clone.setYearValue(getYearValue());
        return clone;
    }
}
