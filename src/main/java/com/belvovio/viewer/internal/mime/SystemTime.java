/*
 * Models a transition time as eight 16-bit fields: year, month, day of week, week of month, hour,
 * minute, seconds and milliseconds, 16 bytes in all. read and toBytes convert it to and from
 * binary, and resolveDate turns the week-of-month rule into a concrete DateTime for a given year.
 * toDescription renders the rule as formatted text inside a FilterBuilder.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.net.mime.array.DateTime;
import com.belvovio.viewer.internal.libs.net.mime.array.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.libs.net.mime.array.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.libs.net.mime.array.io.MemoryStream2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.fileio.BinaryReader;
import com.belvovio.viewer.internal.fileio.BinaryWriter;

public final class SystemTime 
{
    private int year;

    public final int getYear()
    {
        return year;
    }

    private int month = 0;

    public final int getMonth()
    {
        return month;
    }

    public final void setMonth( int value )
    {
        month = value;
    }

    private int dayOfWeek;

    public final int getDayOfWeek()
    {
        return dayOfWeek;
    }

    public final void setDayOfWeek( int value )
    {
        dayOfWeek = value;
    }

    private int weekOfMonth;

    public final int getWeekOfMonth()
    {
        return weekOfMonth;
    }

    public final void setWeekOfMonth( int value )
    {
        weekOfMonth = value;
    }

    private int hour = 0;

    public final int getHour()
    {
        return hour;
    }

    public final void setHour( int value )
    {
        hour = value;
    }

    private int minute = 0;

    public final int getMinute()
    {
        return minute;
    }

    public final void setMinute( int value )
    {
        minute = value;
    }

    private int seconds = 0;

    public final int getSeconds()
    {
        return seconds;
    }

    public final void setSeconds( int value )
    {
        seconds = value;
    }

    private int milliseconds = 0;

    public final int getMilliseconds()
    {
        return milliseconds;
    }

    public final void setMilliseconds( int value )
    {
        milliseconds = value;
    }

    /**
     * Both start at 0, and toBytes writes a weekOfMonth of 0 as 1.
     */
    public SystemTime()
    {
        this.weekOfMonth = 0;
        this.dayOfWeek = 0;
    }
    
    
    final DateTime toDateTime()
    {
        // Masks the stored year to its low 16 bits; resolveDate then raises anything below 1601 to
        // 1601.
        return resolveDate( year & 0xFFFF );
    }
    
    
    /**
     * Reads the SYSTEMTIME structure
     * @param reader Reader
     */
    static SystemTime read( BinaryReader reader )
    {
        if ( reader == null )
        {
            throw new ArgumentNullException2( StringDecoder2.decode(new byte[] {  }) );
        }

        // Eight 16-bit fields need 16 bytes from the current position, and fewer throw before
        // anything is read.
        if ( reader.getStream().getLength() - reader.getStream().getPosition() < 16 )
        {
            throw new ArgumentException2( StringDecoder2.decode(new byte[] {  }), StringDecoder2.decode(new byte[] {  }) );
        }

        SystemTime systemTime = new SystemTime();
        systemTime.year = ( int ) reader.readUInt16();
        systemTime.month = ( int ) reader.readUInt16();
        systemTime.dayOfWeek = ( int ) ( reader.readUInt16() & 0xFFFF );
        systemTime.weekOfMonth = ( int ) ( reader.readUInt16() & 0xFFFF );
        systemTime.hour = ( int ) reader.readUInt16();
        systemTime.minute = ( int ) reader.readUInt16();
        systemTime.seconds = ( int ) reader.readUInt16();
        systemTime.milliseconds = ( int ) reader.readUInt16();

        return systemTime;
    }
    
    final byte[] toBytes()
    {
        MemoryStream2 dataResult = new MemoryStream2();
        try
        {
            BinaryWriter writer = new BinaryWriter( dataResult );
            writer.writeInt( getYear() );
            writer.writeInt( getMonth() );
            writer.writeInt( getDayOfWeek() );
            // 0 is written as 1, so a record saved here and read back names week 1 instead of week
            // 0.
            writer.writeInt( getWeekOfMonth() != 0 ? getWeekOfMonth() : 1 );
            writer.writeInt( getHour() );
            writer.writeInt( getMinute() );
            writer.writeInt( getSeconds() );
            writer.writeInt( getMilliseconds() );

            writer.flush();

            return dataResult.toArray();
        }
        finally
        {
            if ( dataResult != null )
            {
                dataResult.dispose();
            }
        }
    }
    
    final FilterBuilder toDescription()
    {
        String dayOfWeekStr;
        // Values 1 to 6 have their own cases; 0 and any other value take the default.
        switch ( dayOfWeek )
        {
            case 1:
                dayOfWeekStr = "";
                break;

            case 2:
                dayOfWeekStr = "";
                break;

            case 3:
                dayOfWeekStr = "";
                break;

            case 4:
                dayOfWeekStr = "";
                break;

            case 5:
                dayOfWeekStr = "";
                break;

            case 6:
                dayOfWeekStr = "";
                break;

            default:
                dayOfWeekStr = "";
                break;
        }

        // The format receives weekOfMonth, the chosen day label and month, in that order.
        String str = StringHelper.format( StringDecoder2.decode(new byte[] {  }), 
                new Object[] { weekOfMonth, dayOfWeekStr, month } );
        return new FilterBuilder( new
                CookieEntry( str ) );
    }
    
    /**
     * Uses the year parameter, not the field. Starts at day 1 of the month (month 0 becomes 1,
     * years below 1601 become 1601) at the stored time of day, steps to the first matching
     * weekday, then adds weekOfMonth - 1 weeks, and the ceiling term pulls back a week when that
     * passes the month's end. In a 31-day month with diff 5 and week 5, days is 33 and ceil(3/31)
     * is 1, so 26 days are added; with week 1, ceil(-25/31) is 0 and 5 days are added.
     */
    final DateTime resolveDate( int year )
    {
        int normalizedYear = (year >= 1601) ? year : 1601;
        int normalizedMonth = (( month & 0xFFFF ) != 0) ? ( month & 0xFFFF ) : 1;

        DateTime date = new DateTime( normalizedYear, normalizedMonth, 1,
                hour, minute, seconds, milliseconds);
        
        int lastDayOfWeek = date.getDayOfWeek();
        // A negative difference is wrapped by adding 7, so diff falls in 0..6 when both day
        // numbers lie in 0..6.
        int diff = dayOfWeek - lastDayOfWeek;
        if ( diff < 0 )
        {
            diff = diff + 7;
        }

        int days = diff + ( weekOfMonth - 1 ) * 7;
        int lastDayOfMonth = DateTime.daysInMonth( date.getYear(), date.getMonth() );
        return date.addDays( days - ( int ) MathUtils.ceiling( ( 1.0F + days - lastDayOfMonth ) / lastDayOfMonth ) * 7 );
    }
}
