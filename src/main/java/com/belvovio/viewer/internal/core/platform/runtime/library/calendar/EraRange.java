/*
 * Describes one era: its id, the offset added to era years to give absolute years, the allowed
 * era-year range, and the start tick, which the constructor computes once from the given calendar
 * start date.
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.calendar;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

public final class EraRange
{
    EraRange(int eraId, int calendarStartYear, int calendarStartMonth, int calendarStartDay, int yearOffset, int minEraYear, int maxEraYear)
    {
        this.eraId = eraId;
        this.yearOffset = yearOffset;
        this.minYear = minEraYear;
        this.maxYear = maxEraYear;
        this.startTicks = (new DateValue(calendarStartYear, calendarStartMonth, calendarStartDay)).getTicks();
    }
    
    public int eraId;
    
    public int yearOffset;
    
    public int minYear;
    
    public int maxYear;
    
    public long startTicks;
}
