package com.belvovio.viewer.internal.calendar2;

import com.belvovio.viewer.internal.ported.common.runtime.core.framework.system.DateTime;
import com.belvovio.viewer.internal.conversion.values.types.core.model.DeepCloneable;
import com.belvovio.viewer.internal.conversion.values.types.core.model.InvalidOperationException2;

/**
 * Base class of the calendars.
 */
public abstract class Calendar2 implements DeepCloneable, Cloneable
{
    /** Use this value to access the current era. */
    public static int CurrentEra;

    /** Whether this instance is read only. */
    private boolean readOnly;

    /** The Calendar's Year number which is the base for 2-number parsing. */
    int twoDigitYearMax = -1;

    /** Protected constructor to ensure subclassing. */
    protected Calendar2()
    {
    }

    /** Returns an array of era numbers. */
    public abstract int[] getEras();

    /** Returns the latest date that can be represented by this calendar. */
    public DateTime getMaxSupportedDateTime()
    {
        // Subclasses with a narrower range override this.
        return DateTime.MaxValue.copy();
    }

    /** Returns the earliest supported date that can be represented by this calendar. */
    public DateTime getMinSupportedDateTime()
    {
        return DateTime.MinValue.copy();
    }

    /** return the Calendar's Year number which is the base for 2-number parsing. */
    public int getTwoDigitYearMax()
    {
        // Returns -1 until set; subclasses override this to supply their own default.
        return twoDigitYearMax;
    }

    /** Sets the Calendar's Year number which is the base for 2-number parsing. */
    public void setTwoDigitYearMax(int value)
    {
        // A read-only calendar rejects the change before anything is written.
        checkReadOnly();
        twoDigitYearMax = value;
    }

    /** Returns the day of the month from the date. */
    public abstract int getDayOfMonth(DateTime value);

    /** Returns the day of week from the date. */
    public abstract int getDayOfWeek(DateTime time);

    /** Returns the era from the date. */
    public abstract int getEra(DateTime time);

    /** Returns the month from the date. */
    public abstract int getMonth(DateTime time);

    /** Returns the year from the date. */
    public abstract int getYear(DateTime time);

    /** Implement clone. */
    @Override
    public Object clone()
    {
        // The clone is built by deepClone and then made writable, so cloning a read-only calendar
        // yields an editable copy.
        Calendar2 clone = (Calendar2)this.deepClone();
        clone.setReadOnly(false);
        return clone;
    }

    /** Sets this instance read only. */
    void setReadOnly(boolean readOnly)
    {
        // Package-private: only code in this package can lock or unlock a calendar.
        this.readOnly = readOnly;
    }

    /**
     * Throw an exception if this instance is read only.
     * 
     * @throws InvalidOperationException2
     */
    void checkReadOnly()
    {
        // Every setter that changes state calls this before writing.
        if (readOnly)
        {
            throw new InvalidOperationException2("InvalidOperation_ReadOnly");
        }
    }
}
