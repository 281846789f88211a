package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.TimeSpan;

class DateSerials {
    private static final com.belvovio.viewer.internal.arrays2.DateTimeValue epoch1900 = new com.belvovio.viewer.internal.arrays2.DateTimeValue(1900, 1, 1);
    private static final com.belvovio.viewer.internal.arrays2.DateTimeValue epoch1904 = new com.belvovio.viewer.internal.arrays2.DateTimeValue(1904, 1, 2);

    public static Double parseDouble(String str) {
        double[] d = {0.0};
        boolean success = com.belvovio.viewer.internal.arrays2.DoubleHelper.tryParseWithStyle(str, 511,
                com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture(), d);
        if (!success) {
            return null;
        }
        return new Double(d[0]);
    }

    public static Integer parseInt(String str) {
        int[] i = {0};
        boolean success = com.belvovio.viewer.internal.arrays2.IntUtils.tryParseWithStyle(str, 7, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture(), i);
        if (!success || i[0] != 0 && i[0] != 1) {
            return null;
        }
        return new Integer(i[0]);
    }

    public static Double parseDate(String dateStr, int dateType) {
        TimeSpan timeSpan = new TimeSpan();
        TimeSpan[] timeSpans = {timeSpan};
        boolean timeSuccess = TimeSpan.tryParse(dateStr, timeSpans);
        timeSpans[0].copyTo(timeSpan);
        if (timeSuccess) {
            return new Double(timeSpan.getTotalDays());
        }
        com.belvovio.viewer.internal.arrays2.DateTimeValue dateTimeValue = new com.belvovio.viewer.internal.arrays2.DateTimeValue();
        com.belvovio.viewer.internal.arrays2.DateTimeValue[] dateTimes = {dateTimeValue};
        boolean dateSuccess = com.belvovio.viewer.internal.arrays2.DateTimeValue.tryParse(dateStr, com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2.getInvariantCulture(), 128, dateTimes);
        dateTimes[0].copyTo(dateTimeValue);
        if (!dateSuccess) {
            return null;
        }
        return serialToDouble(dateTimeValue.copy(), dateType);
    }

    public static Double serialFromDate(int year, int month, int day, int dateType) {
        boolean leapDay = year == 1900 && month == 2 && day == 29;
        if (leapDay) {
            day--;
        }
        Double serial = serialToDouble(new com.belvovio.viewer.internal.arrays2.DateTimeValue(year, month, day).copy(), dateType);
        if (serial != null && leapDay) {
            serial++;
        }
        return serial;
    }

    public static Double serialToDouble(com.belvovio.viewer.internal.arrays2.DateTimeValue dateTimeValue, int dateType) {
        TimeSpan timeSpan = new TimeSpan();
        if (dateType == '\u0000') {
            if (com.belvovio.viewer.internal.arrays2.DateTimeValue.lessThan(dateTimeValue, epoch1900)) {
                return null;
            }
            com.belvovio.viewer.internal.arrays2.DateTimeValue.subtract(dateTimeValue, epoch1900).copyTo(timeSpan);
        }
        else {
            if (com.belvovio.viewer.internal.arrays2.DateTimeValue.lessThan(dateTimeValue, epoch1904)) {
                return null;
            }
            com.belvovio.viewer.internal.arrays2.DateTimeValue.subtract(dateTimeValue, epoch1904).copyTo(timeSpan);
        }
        double serial = timeSpan.getTotalDays() + (double) 1;
        // the 1900 system counts a 29 February 1900, so later serials shift by one
        if (dateType == '\u0000' && serial >= (double) 60) {
            serial++;
        }
        return serial;
    }

}
