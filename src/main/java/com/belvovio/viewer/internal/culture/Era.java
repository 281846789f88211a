/*
 * Holds one era's start in DateTimeTicks ticks and its year offsets, which EraCalendar reads to
 * map dates to eras and era years.
 */
package com.belvovio.viewer.internal.culture;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;

public final class Era
{
    public int yearOffset;
    public long startTicks;
    public int minYearOfEra;
    public int eraId;
    public int eraYearOffset;
    
    Era(int eraId, int eraStartYear, int eraStartMonth, int eraStartDay, int yearOffset, int yearOffset2, int minYearOfEra)
    {
        this.eraId = eraId;
        // The yearOffset parameter becomes eraYearOffset, which EraCalendar subtracts from years;
        // yearOffset2 becomes yearOffset.
        this.eraYearOffset = yearOffset;
        this.yearOffset = yearOffset2;
        this.minYearOfEra = minYearOfEra;
        this.startTicks = new DateTimeTicks(eraStartYear, eraStartMonth, eraStartDay).getTicks();
    }
}
