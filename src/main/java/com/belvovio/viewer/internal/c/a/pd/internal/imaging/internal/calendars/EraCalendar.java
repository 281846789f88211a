package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.calendars;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.core2.WINDOWS1250;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.support.DateTime;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.globalization.CalendarData;

/**
 * Single-era calendar. Year numbers pass through unchanged, and only 1901..2100 are accepted for
 * year-based lookups.
 */
@WINDOWS1250
public class EraCalendar extends LunisolarCalendar {

    /**
     * The identifier of the current era.
     */
    public static int currentEra = 1;

    static DateTime minDate = new DateTime(1901, 2, 19);
    /**
     * The DateTime of the last date of the supported calendar range.
     */
    static DateTime maxDate = new DateTime(new DateTime(2101, 1, 28, 23, 59, 59, 999).getTicks() + 9999L);

    private static final int[][] monthDaysTable =
            CalendarData.getMonthDaysTable();

    /**
     * Validates the ticks of the given date and returns its era.
     *
     * @return The era of the date.
     */
    @Override
    public int validateDate(DateTime dt) {
        // This throws if the ticks fall outside the supported range. Otherwise the era is always
        // 1.
        super.validateTicks(dt.getTicks());
        return 1;
    }

    /**
     * Gets the list of eras in the current calendar.
     *
     * @return The list with eras.
     */
    @Override
    public int[] getEras() {
        return new int[]{1};
    }


    /**
     * Indicates the latest date and time supported by the current calendar.
     *
     * @return The mAX date.
     */
    @Override
    public DateTime getMaxSupportedDateTime() {
        return maxDate;
    }

    /**
     * Indicates the earliest date and time supported by the current calendar.
     *
     * @return The mIN date.
     */
    @Override
    public DateTime getMinSupportedDateTime() {
        return minDate;
    }

    /**
     * Gets the number of eras in the current calendar.
     *
     * @return The era count.
     */
    @Override
    public int getEraCount() {
        return 1;
    }

    @Override
    public Object deepClone() {
        EraCalendar eraCalendar = new EraCalendar();
        // Only TwoDigitYearMax carries over to the copy. The date bounds are static and shared.
        eraCalendar.setTwoDigitYearMax(getTwoDigitYearMax());
        return eraCalendar;
    }

    @Override
    int getMinYear() {
        return 1901;
    }

    @Override
    DateTime getMinDate() {
        return minDate;
    }

    @Override
    int getMaxYear() {
        // maxDate falls in January 2101, yet 2100 is the last year accepted by getAbsoluteYear and
        // getYearInfo.
        return 2100;
    }

    @Override
    DateTime getMaxDate() {
        return maxDate;
    }

    @Override
    int getAbsoluteYear(int year, int era) {
        // Era 0 is accepted alongside 1, and both map to the same years.
        if (era != 0 && era != 1) {
            throw new ArgumentOutOfRangeException("era");
        }
        if (year > 2100 || year < 1901) {
            throw new ArgumentOutOfRangeException("year");
        }
        return year;
    }

    @Override
    int getEraForYear(int y, DateTime dt) {
        return y;
    }

    @Override
    int getYearInfo(int lunarYear, int index) {
        if (lunarYear < 1901 || lunarYear > 2100) {
            throw new ArgumentOutOfRangeException("year");
        }
        // Year 1901 maps to row 0 and 2100 maps to row 199, so the table needs at least 200 rows.
        // The index is not range-checked here.
        return monthDaysTable[lunarYear - 1901][index];
    }
}
