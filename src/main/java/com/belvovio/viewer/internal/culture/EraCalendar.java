/*
 * Computes calendar fields from a tick count with eras layered on top: getDatePart splits whole
 * days into 400-, 100-, 4- and 1-year cycles to give year, day of year, month or day. The era
 * methods scan the eras array for the first era whose start is not after the date. Date-part and
 * weekday calls first validate ticks against the wrapped calendar's base and max dates.
 */
package com.belvovio.viewer.internal.culture;

import com.belvovio.viewer.internal.c.a.a.c.misc.DateTimeTicks;
import com.belvovio.viewer.internal.calendars.CalendarBase;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.api.impl.common.errors.ArgumentOutOfRangeException;

public final class EraCalendar
{
    CalendarBase calendar;
    Era[] eras;
    DateTimeTicks baseDate;
    int minEra;
    int minYear;
    int[] eraIds;
    /**
     * 86400 seconds times 10,000,000, that is one day in 100-nanosecond ticks.
     */
    private final long ticksPerDay = 864000000000L;
    
    public int[] getEraIds()
    {
        if (eraIds == null)
        {
            eraIds = new int[eras.length];
            for (int i = 0; i < eras.length; i++)
            {
                eraIds[i] = eras[i].eraId;
            }
        }
        // Built once and cached; a copy is returned so callers cannot change the cache.
        return eraIds.clone();
    }
    
    /**
     * Returns the first era's minYearOfEra, not the minYear field.
     */
    public int getMinYear()
    {
        return minEra;
    }
    
    public EraCalendar(CalendarBase internalCalendar, Era[] eras)
    {
        this.calendar = internalCalendar;
        this.eras = eras;
        this.baseDate = this.calendar.getBaseDate();
        // The eras array must hold at least one era.
        this.minEra = this.eras[0].minYearOfEra;
        this.minYear = this.eras[0].yearOffset;
    }
    
    public int getDayOfMonth(DateTimeTicks date)
    {
        return getDatePart(date.getTicks(), 3);
    }
    
    public int getDayOfWeek(DateTimeTicks date)
    {
        checkRange(date.getTicks());
        // Day 0 maps to 1, so tick zero falls on weekday 1.
        return (int) ((date.getTicks() / ticksPerDay + 1) % 7);
    }
    
    public int getEra(DateTimeTicks date)
    {
        long ticks = date.getTicks();
        // The first match wins, so eras must be ordered newest first for a date to land in its
        // latest era.
        for (int i = 0; i < eras.length; i++)
        {
            if (ticks >= eras[i].startTicks)
            {
                return eras[i].eraId;
            }
        }
        throw new ArgumentOutOfRangeException("ArgumentOutOfRange_Era");
    }
    
    public int getMonth(DateTimeTicks date)
    {
        return getDatePart(date.getTicks(), 2);
    }
    
    public int getYear(DateTimeTicks date)
    {
        long ticks = date.getTicks();
        int year = getDatePart(ticks, 0);
        for (int i = 0; i < eras.length; i++)
        {
            if (ticks >= eras[i].startTicks)
            {
                return year - eras[i].eraYearOffset;
            }
        }
        throw new ArgumentException2("Argument_NoEra");
    }
    
    public int toEraYear(int year, DateTimeTicks date)
    {
        long ticks = date.getTicks();
        for (int i = 0; i < eras.length; i++)
        {
            if (ticks >= eras[i].startTicks)
            {
                return year - eras[i].eraYearOffset;
            }
        }
        throw new ArgumentException2("Argument_NoEra");
    }
    
    /**
     * part 0 gives the year, 1 the 1-based day of year, 2 the month, and any other value the
     * 1-based day of month.
     */
    int getDatePart(long ticks, int part)
    {
        int day, month;
        checkRange(ticks);
        
        int wholeDays = (int) (ticks / ticksPerDay);
        
        int n400 = wholeDays / 146097;
        wholeDays -= n400 * 146097;
        
        int n100 = wholeDays / 36524;
        // Example: wholeDays 146096, the last day of a 400-year cycle, gives n100 = 4, clamped to
        // 3, leaving 36524; then n4 = 24 and n1 = 4, clamped to 3, so year 400, day 366.
        if (n100 == 4)
        {
            n100 = 3;
        }
        wholeDays -= n100 * 36524;
        
        int n4 = wholeDays / 1461;
        wholeDays -= n4 * 1461;
        
        int n1 = wholeDays / 365;
        if (n1 == 4)
        {
            n1 = 3;
        }

        if (part == 0)
        {
            return (n400 * 400 + n100 * 100 + n4 * 4 + n1) + 1;
        }

        wholeDays -= n1 * 365;

        if (part == 1)
        {
            return wholeDays + 1;
        }
        
        // A block's fourth year is leap unless its block closes a century (n4 24) other than the
        // fourth century of the cycle.
        boolean leap = n1 == 3 && ((n4 != 24) || (n100 == 3));

        int[] days = leap ? CalendarMath.daysToMonth366 : CalendarMath.daysToMonth365;
        month = wholeDays >> 6;
        
        while (wholeDays >= days[month])
        {
            month++;
        }
        if (part == 2)
        {
            return month;
        }
        day = (wholeDays - days[month - 1]) + 1;
        return day;
    }
    
    void checkRange(long ticks)
    {
        CalendarMath.validateTicks(ticks, calendar.getBaseDate(), calendar.getMaxDate());
    }
}
