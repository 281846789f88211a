/*
 * Converts a calendar date to a serial day number, either counting days from 1 Jan 1904 or using
 * the 1900 system below, and returns -1 outside the supported range.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.helpers.time.DateMath;
import com.belvovio.viewer.internal.visio.runtime.lang.DayCount;

class DateConverter {
    // Returns -1 when the date falls outside the supported range.
    public static double toSerialDate(CalendarDate dt, boolean fDate1904) {
        if (fDate1904) {
            CalendarDate basedt = new CalendarDate(1904, 1, 1);
            DayCount dc = DateMath.subtract(dt, basedt);
            if (dc.getDays() < 0)
                return -1.0;
            else
                return dc.getDays();
        } else {
            // A date later than BASE_DATE gives a negative difference here and is rejected.
            DayCount dc = DateMath.subtract(CalendarDate.BASE_DATE, dt);
            if (dc.getDays() < 0)
                return -1.0;

            // dates after 1 March 1900 count from 30 Dec 1899, the others from 31 Dec 1899
            CalendarDate basedt = new CalendarDate(1900, 3, 1);
            DayCount dcbase = DateMath.subtract(dt, basedt);
            if (dcbase.getDays() > 0)
                dcbase = DateMath.subtract(dt, new CalendarDate(1899, 12, 30));
            else
                dcbase = DateMath.subtract(dt, new CalendarDate(1899, 12, 31));
            if (dcbase.getDays() < 0)
                return -1.0;

            double ret = dcbase.getDays();
            // For 1 Mar 1900 the count from 31 Dec 1899 is 60; adding one gives 61, after 28 Feb
            // at 59 and before 2 Mar at 62.
            if (dt.getYear() == 1900 && dt.getMonth() == 3 && dt.getDay() == 1)
                ret += 1.0f;
            return ret;
        }
    }
}
