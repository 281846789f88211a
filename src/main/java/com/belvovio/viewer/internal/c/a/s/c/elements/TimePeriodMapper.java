/*
 * Converts between time period names and their int codes through one shared StringIndex table.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.StringIndex;

public class TimePeriodMapper {
    private static final StringIndex TIME_PERIODS = new StringIndex(1,
            new String[]{
                    "null",
                    "aboveAverage",
                    "belowAverage",
                    "tomorrow",
                    "today",
                    "yesterday",
                    "nextWeek",
                    "thisWeek",
                    "lastWeek",
                    "nextMonth",
                    "thisMonth",
                    "lastMonth",
                    "nextQuarter",
                    "thisQuarter",
                    "lastQuarter",
                    "nextYear",
                    "thisYear",
                    "lastYear",
                    "yearToDate",
                    "Q1",
                    "Q2",
                    "Q3",
                    "Q4",
                    "M1",
                    "M2",
                    "M3",
                    "M4",
                    "M5",
                    "M6",
                    "M7",
                    "M8",
                    "M9",
                    "M10",
                    "M11",
                    "M12"});


    /**
     * A name found in the table returns its index from that table; any other string returns 0.
     */
    public static int parseTimePeriod(String value) {
        if (TIME_PERIODS.contains(value)) {
            return TIME_PERIODS.indexOf(value);
        }
        return 0;
    }

    /**
     * Gives the name stored at the given index, the reverse of parseTimePeriod for names found in
     * the table.
     */
    public static String formatTimePeriod(int value) {
        return TIME_PERIODS.nameAt(value);
    }
}
