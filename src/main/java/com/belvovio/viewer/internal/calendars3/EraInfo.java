/*
 * Holds one era's id, its offset from Gregorian years, its allowed era-year range and the tick
 * count of its start date.
 */
package com.belvovio.viewer.internal.calendars3;

import com.belvovio.viewer.internal.arrays2.DateTimeValue;

public final class EraInfo
{
    public int eraId;
    // Gregorian year = era year + yearOffset
    public int yearOffset;
    public int startYear;
    public int endYear;
    public long startTicks;

    EraInfo(int era, int startYear, int startMonth, int startDay, int yearOffset, int minEraYear, int maxEraYear)
    {
        this.eraId = era;
        this.yearOffset = yearOffset;
        // startYear and endYear store the era-year limits, not the Gregorian start year passed in.
        this.startYear = minEraYear;
        this.endYear = maxEraYear;
        this.startTicks = new DateTimeValue(startYear, startMonth, startDay).getTicks();
    }

}
