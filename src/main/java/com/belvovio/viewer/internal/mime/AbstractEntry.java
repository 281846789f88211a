/*
 * Abstract base for a dated entry that keeps a start and end DateTime, several integer settings, a
 * hidden flag, child ImageRecords and lists of start and end frames. Subclasses supply the minute
 * count, their own tick value, binary reading through readFrom and conversion to a CookieEntry
 * through toEntity, while the accessors here only read or store values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.libs.net.mime.array.DateTime;
import com.belvovio.viewer.internal.libs.net.mime.array.util.collections4.ItemCollection;
import com.belvovio.viewer.internal.collections4.ItemList;
import com.belvovio.viewer.internal.fileio.BinaryReader;

public abstract class AbstractEntry 
{
    /**
     * Both dates are created when the entry is built and are never reassigned, so getStartDate and
     * getEndDate hand out the live objects; changing a returned DateTime changes this entry.
     */
    private DateTime startDate = new DateTime();
    private DateTime endDate = new DateTime();

    abstract int computeMinutes();

    DateTime getStartDate()
    {
        return startDate;
    }
    /**
     * Copies the argument into the stored start date, not the other way round, so the stored
     * object stays the same instance.
     */
    void copyStartDateTo( DateTime dateTime )
    {
        dateTime.copyTo( startDate );
    }
    
    DateTime getEndDate()
    {
        return endDate;
    }
    void copyEndDateTo( DateTime dateTime )
    {
        dateTime.copyTo( endDate );
    }

    public abstract long getTicks();
    public abstract void setTicks(long ticks);

    private int typeCode;
    public int getTypeCode()
    {
        return typeCode;
    }
    protected final void setTypeCode(int value)
    {
        typeCode = value;
    }

    private int locale;
    
    public final int getLocale() {
		return locale;
	}

	public final void setLocale(int locale) {
		this.locale = locale;
	}

	/**
	 * Backs getTimestamp and is separate from the abstract getTicks, whose value each subclass
	 * stores on its own.
	 */
	private long ticks;
    
    public final long getTimestamp()
    {
        return ticks;
    }
    
    public final void setTimestamp( long timestamp )
    {
        this.ticks = timestamp;
    }

    private int formatVersion;
    
    public final int getFormatVersion()
    {
        return formatVersion;
    }
    
    public final void setFormatVersion( int version )
    {
        this.formatVersion = version;
    }

    private int level;
    
    public final int getLevel()
    {
        return level;
    }
    
    public final void setLevel( int level )
    {
        this.level = level;
    }

    private int scale;
    
    public final int getScale()
    {
        return scale;
    }
    
    public final void setScale( int scale )
    {
        this.scale = scale;
    }

    private boolean hidden;
    
    public final boolean isHidden()
    {
        return hidden;
    }
    
    public final void setHidden( boolean hide )
    {
        this.hidden = hide;
    }

    private final ItemCollection<ImageRecord> children = new ItemList<ImageRecord>();
    
    public final ItemCollection<ImageRecord> getChildren()
    {
        return children;
    }

    /**
     * getStartDates wraps this list in a new ConnectionFilter on every call to present it as
     * java.util.Date values, while getStartFrames returns the list itself for use inside the
     * package.
     */
    private final ItemCollection<DateTime> startFrames = new ItemList<DateTime>();
    
    public ItemCollection<java.util.Date> getStartDates()
    {
        return new ConnectionFilter( startFrames );
    }
    
    ItemCollection<DateTime> getStartFrames()
    {
        return startFrames;
    }

    private final ItemCollection<DateTime> endFrames = new ItemList<DateTime>();
    
    public ItemCollection<java.util.Date> getEndDates()
    {
        return new ConnectionFilter( endFrames );
    }
    
    ItemCollection<DateTime> getEndFrames()
    {
        return endFrames;
    }

    private RecordGroup section;

    void setSection( RecordGroup section )
    {
        this.section = section;
    }



    abstract void readFrom( BinaryReader reader );

    abstract CookieEntry toEntity();
    
    
}
