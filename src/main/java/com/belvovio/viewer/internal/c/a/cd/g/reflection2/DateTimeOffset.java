package com.belvovio.viewer.internal.c.a.cd.g.reflection2;

import com.belvovio.viewer.internal.ifc.types.TypedBase;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.exceptions2.FormatException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;

import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.TimeZone;

/**
 * Represents a point in time, typically expressed as a date and time of day, relative to Coordinated Universal Time
 * (UTC).
 */

@PathOperation
public class DateTimeOffset extends TypedBase implements Comparable
{
    /**
     * The minimum value for a DateTimeOffset structure.
     */
    public static DateTimeOffset minValue = new DateTimeOffset( DateTimeNow.minValue.copy( ), Color2.zero.copy( ) );
    /**
     * The maximum value for a DateTimeOffset structure.
     */
    public static DateTimeOffset maxValue = new DateTimeOffset( DateTimeNow.maxValue.copy( ), Color2.zero.copy( ) );

    /**
     * An identity set guards only the minValue and maxValue objects themselves, not equal copies
     * of them. cloneInto refuses these two as targets.
     */
    private static final Set<DateTimeOffset> readOnlyValues = Collections.newSetFromMap( new IdentityHashMap<>( ) );

    static
    {
        readOnlyValues.addAll( Arrays.asList( new DateTimeOffset[] {
            minValue,
            maxValue
        } ) );
    }

    /**
     * Both fields start as default instances, so the no-argument constructor yields a value that
     * copy() can clone into.
     */
    private DateTimeNow dateTime = new DateTimeNow( );
    private Color2 offset = new Color2( );

    /**
     * Initializes a new instance of the DateTimeOffset class with a default date, time and offset.
     */
    public DateTimeOffset( )
    {
    }

    /**
     * Initializes a new instance of the DateTimeOffset structure using the specified DateTime value.
     *
     * @param dateTime A date and time value.
     */
    public DateTimeOffset( DateTimeNow dateTime )
    {
        dateTime.cloneInto( this.dateTime );
        // Kind 1 is UTC, as the other constructor's messages state, and takes a zero offset. Any
        // other kind takes the default time zone's offset at that date.
        if ( dateTime.getKind( ) == 1 )
        {
            Color2.zero.cloneInto( this.offset );
        }
        else
        {
            CompositeMode.getUtcOffset( TimeZone.getDefault( ), dateTime.copy( ) ).cloneInto( this.offset );
        }

        // Checked after the fields are set, because getUtcDateTime reads them.
        if ( DateTimeNow.greaterThan( this.getUtcDateTime( ), DateTimeNow.maxValue ) || DateTimeNow.lessThan( this.getUtcDateTime( ), DateTimeNow.minValue ) )
        {
            throw new ArgumentOutOfRangeException2(
                "The UTC date and time that results from applying the offset is earlier than MinValue or later than MaxValue." );
        }
    }

    /**
     * Initializes a new instance of the DateTimeOffset structure using the specified DateTime value and offset.
     *
     * @param dateTime A date and time value.
     * @param offset   The time's offset from Coordinated Universal Time (UTC).
     */
    public DateTimeOffset( DateTimeNow dateTime, Color2 offset )
    {
        // Checks run in order: kind against offset, then whole minutes, then range. The first
        // failure decides which exception is thrown.
        if ( dateTime.getKind( ) == 1 && !Color2.areEqual( offset, Color2.zero ) )
        {
            throw new ArgumentException2( "dateTime.Kind equals Utc and offset does not equal zero." );
        }
        else if ( dateTime.getKind( ) == 2 && !Color2.areEqual(
            offset, CompositeMode.getUtcOffset( TimeZone.getDefault( ), dateTime ) ) )
        {
            throw new ArgumentException2(
                "dateTime.Kind equals Local and offset does not equal the offset of the system's local time zone." );
        }
        else if ( offset.getTicks( ) % 600000000L != 0 )
        {
            throw new ArgumentException2( "offset is not specified in whole minutes." );
        }
        else if ( Color2.lessThan( offset, new Color2( -14, 0, 0 ) )
            || Color2.greaterThan( offset, new Color2( 14, 0, 0 ) ) )
        {
            throw new ArgumentOutOfRangeException2( "offset is less than -14 hours or greater than 14 hours." );
        }

        // The values are cloned into this object's own fields rather than keeping the caller's
        // instances.
        dateTime.cloneInto( this.dateTime );
        offset.cloneInto( this.offset );

        if ( DateTimeNow.greaterThan( this.getUtcDateTime( ), DateTimeNow.maxValue ) || DateTimeNow.lessThan( this.getUtcDateTime( ), DateTimeNow.minValue ) )
        {
            throw new ArgumentOutOfRangeException2(
                "The UtcDateTime property is earlier than MinValue or later than MaxValue." );
        }
    }

    /**
     * Initializes a new instance of the DateTimeOffset structure using the specified number of ticks and offset.
     *
     * @param ticks  The number of ticks of the date and time.
     * @param offset The time's offset from Coordinated Universal Time (UTC).
     */
    public DateTimeOffset( long ticks, Color2 offset )
    {
        this( new DateTimeNow( ticks ), offset );
    }

    /**
     * Compares instants in UTC, so 10:00+02:00 and 08:00+00:00 compare as 0. equals() also
     * requires the same local time and offset.
     */
    public int compare( DateTimeOffset other )
    {
        return this.getUtcDateTime( ).compare( other.getUtcDateTime( ).copy( ) );
    }

    /**
     * Serves as a hash function for the current object.
     *
     * @return A hash code for the current object.
     */
    @Override
    public int hashCode( )
    {
        // Combines local time and offset, which matches the fields equals() compares.
        return this.dateTime.hashCode( ) ^ this.offset.hashCode( );
    }

    /**
     * Converts the value of the current DateTimeOffset object to its equivalent string representation.
     *
     * @return A string representation of the value of the current DateTimeOffset object.
     */
    @Override
    public String toString( )
    {
        return this.format( null, null );
    }

    /**
     * Formats the value of the current DateTimeOffset object using the specified format and culture-specific format
     * information.
     *
     * @param format   A standard or custom date and time format string.
     * @param provider An object that supplies culture-specific formatting information.
     * @return A string representation of value of the current DateTimeOffset object as specified by format and provider.
     */
    public String format( String format, FormatProvider provider )
    {
        com.belvovio.viewer.internal.c.a.cd.support.S.DateTimeFormatInfo fmtInfo =
            com.belvovio.viewer.internal.c.a.cd.support.S.DateTimeFormatInfo.getInstance( provider );

        // Starts as custom only when no provider is given. An empty format or a one-character
        // format always turns it off.
        boolean customFormat = provider == null;

        if ( format == null || Strings.areEqual( format, "" ) )
        {
            customFormat = false;

            format = Strings.concat( new String[] {
                fmtInfo.getShortDatePattern( ),
                " ",
                fmtInfo.getLongTimePattern( )
            } );

            // Makes the default pattern show the offset as "zzz": an existing "zz" or "z" is
            // widened, otherwise " zzz" is appended.
            if ( format.indexOf( "zzz" ) < 0 )
            {
                if ( format.indexOf( "zz" ) > 0 )
                {
                    format = format.replace( "zz", "zzz" );
                }
                else if ( format.indexOf( "z" ) > 0 )
                {
                    format = format.replace( "z", "zzz" );
                }
                else
                {
                    format += " zzz";
                }
            }
        }

        boolean useUtc = false;
        // A one-character format is a standard specifier. An unknown character ends as
        // FormatException2 whether lookup throws or returns null.
        if ( format.length( ) == 1 )
        {
            customFormat = false;
            char formatChar = format.charAt( 0 );

            try
            {
                boolean[] isUtc = new boolean[] { false };
                boolean[] suffix7 = new boolean[] { false };
                format = GraphicsState.getStandardPattern( formatChar, fmtInfo, isUtc, suffix7, true );

                useUtc = isUtc[0];
                boolean ignored = suffix7[0];
            }
            catch ( BaseException ignored )
            {
                format = null;
            }

            if ( format == null )
            {
                throw new FormatException2(
                    "format is not one of the format specifier characters defined for DateTimeFormatInfo" );
            }
        }

        // Standard patterns flagged as UTC format the UTC time with a zero offset instead of the
        // local time and offset.
        return useUtc
            ? GraphicsState.format(
            this.getUtcDateTime( ).copy( ), Color2.zero.copy( ), format, fmtInfo, customFormat )
            : GraphicsState.format(
            this.getDateTime( ).copy( ), this.getOffset( ).copy( ), format, fmtInfo, customFormat );
    }

    /**
     * Gets the date and time of the current DateTimeOffset object.
     *
     * @return A DateTime value that indicates the date and time of the current DateTimeOffset object, in the display
     * time zone of that object.
     */
    public DateTimeNow getDateTime( )
    {
        // Returns a copy with kind 0, unlike getUtcDateTime, which returns kind 1.
        return DateTimeNow.withKind( this.dateTime.copy( ), 0 );
    }

    /**
     * Gets the time's offset from Coordinated Universal Time (UTC).
     *
     * @return An interval which specifies the number of 100-nanosecond intervals that the time is offset from UTC.
     */
    public Color2 getOffset( )
    {
        // Returns the stored instance, not a copy.
        return this.offset;
    }

    /**
     * Gets the date and time of the current DateTimeOffset object, in UTC.
     *
     * @return A DateTime value that indicates the Coordinated Universal Time (UTC) date and time of the current
     * DateTimeOffset object.
     */
    public DateTimeNow getUtcDateTime( )
    {
        // UTC equals local time minus offset; for example, 10:00 at +02:00 gives 08:00 with kind
        // 1.
        return DateTimeNow.withKind( DateTimeNow.subtract( this.dateTime, this.offset ).copy( ), 1 );
    }

    /**
     * Copy this DateTimeOffset to a new DateTimeOffset as long as the new DateTimeOffset is not a ReadOnly.
     *
     * @param place The DateTimeOffset to clone to
     */
    public void cloneInto( DateTimeOffset place )
    {
        // Keeps the shared minValue and maxValue from being overwritten.
        if ( readOnlyValues.contains( place ) )
        {
            throw new InvalidOperationException2( "Cannot clone into read-only value" );
        }

        this.dateTime.cloneInto( place.dateTime );
        this.offset.cloneInto( place.offset );
    }

    /**
     * Clones the current DateTimeOffset.
     *
     * @return the clone
     */
    public DateTimeOffset copy( )
    {
        DateTimeOffset place = new DateTimeOffset( );
        this.cloneInto( place );
        return place;
    }

    @Override
    public Object clone( )
    {
        return copy( );
    }

    private boolean equalsValue( DateTimeOffset other )
    {
        return DelegateUtils.areEqual( other.dateTime, this.dateTime ) &&
            DelegateUtils.areEqual( other.offset, this.offset );
    }

    @Override
    public boolean equals( Object value )
    {
        assert value != null;
        // A null argument yields false.
        if ( DelegateUtils.areSame( null, value ) )
        {
            return false;
        }
        if ( DelegateUtils.areSame( this, value ) )
        {
            return true;
        }
        if ( !( value instanceof DateTimeOffset ) )
        {
            return false;
        }
        return this.equalsValue( ( DateTimeOffset ) value );
    }

    @Override
    public Object Clone( )
    {
        return this.copy( );
    }

    @Override
    public void CloneTo( Object clone )
    {
        this.cloneInto( ( DateTimeOffset ) clone );
    }

    @Override
    public int compareTo( Object other )
    {
        return this.compare( ( DateTimeOffset ) other );
    }
}
