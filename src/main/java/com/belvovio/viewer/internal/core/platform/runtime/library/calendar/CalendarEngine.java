/*
 * Splits tick counts into Gregorian year, month and day parts and maps years between the eras of a
 * base calendar. Every tick input is first checked against the base calendar's min and max dates,
 * then converted to a day count at 864000000000 ticks per day. Era lookups scan the eras in array
 * order and take the first one whose startTicks is at or before the date, so later-starting eras
 * must come first. The constructor also takes startYear and endYear from eras[0].
 */
package com.belvovio.viewer.internal.core.platform.runtime.library.calendar;

import com.belvovio.viewer.internal.core.platform.runtime.system.ArgumentException2;
import com.belvovio.viewer.internal.core.platform.runtime.system.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.calendar3.CalendarBase;
import com.belvovio.viewer.internal.calendar3.CalendarProvider;

public final class CalendarEngine
{
    DateValue baseDate;
    CalendarBase baseCalendar;
    EraRange[] eras;
    private final long ticksPerDay = 864000000000L;
    int startYear;
    int endYear;
    
    /**
     * Filled lazily on the first getEraIds call; returning a clone keeps callers from changing the
     * cached ids.
     */
    int[] eraCache;
    
    public int[] getEraIds()
    {
        if(eraCache == null)
        {
            eraCache = new int[eras.length];
            for(int i = 0; i < eras.length; i++)
            {
                eraCache[i] = eras[i].eraId;
            }
        }
        
        return eraCache.clone();
    }
    
    public int getLastYear()
    {
        return endYear;
    }
    
    public CalendarEngine(CalendarBase baseCalendar, EraRange[] eras)
    {
        this.baseCalendar = baseCalendar;
        this.eras = eras;
        this.baseDate = baseCalendar.getMaxDate();
        this.endYear = eras[0].maxYear;
        this.startYear = eras[0].minYear;
    }
    
    public int getDayOfMonth(DateValue date)
    {
        return this.computeDatePart(date.getTicks(), 3);
    }
    
    public int getDayOfWeek(DateValue date)
    {
        this.validateTicks(date.getTicks());
        // Day 0 gives 1, and the result cycles through 0 to 6 as days advance.
        return (int)((date.getTicks() / 864000000000L + 1L) % 7L);
    }
    
    public int getDayOfYear(DateValue date)
    {
        return this.computeDatePart(date.getTicks(), 1);
    }
    
    public int getDaysInYear(int year, int era)
    {
        year = this.getAbsoluteYear(year, era);
        // Gregorian leap rule on the absolute year: 2000 gives 366, 1900 gives 365, 2024 gives
        // 366.
        return year % 4 == 0 && (year % 100 != 0 || year % 400 == 0) ? 366 : 365;
    }
    
    public int getEra(DateValue date)
    {
        long ticks = date.getTicks();
        
        for(int i = 0; i < this.eras.length; ++i)
        {
            if(ticks >= this.eras[i].startTicks)
            {
                return this.eras[i].eraId;
            }
        }
        
        throw new ArgumentOutOfRangeException2("ArgumentOutOfRange_Era");
    }
    
    public int getAbsoluteYear(int year, int era)
    {
        if(year < 0)
        {
            throw new ArgumentOutOfRangeException2("year");
        }
        else
        {
            // Era 0 is replaced by the base calendar's era count before the id search.
            if(era == 0)
            {
                era = this.baseCalendar.getEraCount();
            }
            
            for(int i = 0; i < this.eras.length; ++i)
            {
                if(era == this.eras[i].eraId)
                {
                    // A matching era id with a year outside minYear..maxYear throws "year" without
                    // trying later eras; an id found nowhere throws "era".
                    if(year >= this.eras[i].minYear && year <= this.eras[i].maxYear)
                    {
                        return year + this.eras[i].yearOffset;
                    }
                    
                    throw new ArgumentOutOfRangeException2("year");
                }
            }
            
            throw new ArgumentOutOfRangeException2("era");
        }
    }
    
    public int getMonth(DateValue date)
    {
        return this.computeDatePart(date.getTicks(), 2);
    }
    
    public int getWeekOfYear(DateValue date, int rule, int firstDay)
    {
        this.validateTicks(date.getTicks());
        return CalendarProvider.getInstance().getWeekOfYear(date, rule, firstDay);
    }
    
    public int getYearOfEra(DateValue date)
    {
        long ticks = date.getTicks();
        int year = this.computeDatePart(ticks, 0);
        
        for(int i = 0; i < this.eras.length; ++i)
        {
            if(ticks >= this.eras[i].startTicks)
            {
                return year - this.eras[i].yearOffset;
            }
        }
        
        throw new ArgumentException2("Argument_NoEra");
    }
    
    /**
     * Unlike getYearOfEra, the year comes from the caller and only the era is chosen from the
     * date.
     */
    public int getEraYear(int year, DateValue date)
    {
        long ticks = date.getTicks();
        
        for(int i = 0; i < this.eras.length; ++i)
        {
            if(ticks >= this.eras[i].startTicks)
            {
                return year - this.eras[i].yearOffset;
            }
        }
        
        throw new ArgumentException2("Argument_NoEra");
    }
    
    // part: 0 = year, 1 = day of year, 2 = month, otherwise day of month;
    // the day count is split into 400-, 100-, 4- and 1-year cycles
    int computeDatePart(long ticks, int part)
    {
        // Trace for day n = 1460: y400, y100 and y4 are 0, and 1460 / 365 = 4 is clamped to 3. The
        // year is therefore 4, and the day of year is 1460 - 1095 + 1 = 366.
        this.validateTicks(ticks);
        int n = (int)(ticks / 864000000000L);
        int y400 = n / 146097;
        n -= y400 * 146097;
        int y100 = n / 36524;
        // Only the last day of a 400-year cycle (n = 146096) divides to 4; clamping keeps it in
        // the fourth century rather than a fifth.
        if(y100 == 4)
        {
            y100 = 3;
        }
        
        n -= y100 * 36524;
        int y4 = n / 1461;
        n -= y4 * 1461;
        int y1 = n / 365;
        // Same clamp for the last day of a 4-year cycle (n = 1460), which belongs to the leap
        // year.
        if(y1 == 4)
        {
            y1 = 3;
        }
        
        if(part == 0)
        {
            return y400 * 400 + y100 * 100 + y4 * 4 + y1 + 1;
        }
        else
        {
            n -= y1 * 365;
            if(part == 1)
            {
                return n + 1;
            }
            else
            {
                // It is a leap year in the fourth year of a 4-year group, except in the group
                // ending a century (y4 = 24), unless that century is the fourth of the 400 years.
                int[] days = y1 == 3 && (y4 != 24 || y100 == 3) ? CalendarTables.daysToMonthLeap : CalendarTables.daysToMonthCommon;
                
                int m;
                // The scan starts at n >> 6 (n / 64) and advances until days[m] exceeds n, leaving
                // m as the month; the day is n less the entry before it, plus 1.
                for(m = n >> 6; n >= days[m]; ++m)
                {
                }
                
                return part == 2 ? m : n - days[m - 1] + 1;
            }
        }
    }
    
    void validateTicks(long ticks)
    {
        CalendarTables.checkRange(ticks, this.baseCalendar.getMaxDate(), this.baseCalendar.getMinDate());
    }
}
