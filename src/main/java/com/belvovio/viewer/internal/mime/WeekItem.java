/*
 * An entry subtype, given type code 8203 at construction, that keeps its own tick count and a set
 * of flag bits. For format version 1 it reads those flags from binary, and it turns itself into a
 * CookieEntry that carries them as RunHandler values.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.fileio.BinaryReader;

public final class WeekItem extends AbstractEntry
{
    public WeekItem() {
		setTypeCode(8203);
	}

	@Override
    int computeMinutes()
    {
        // ticks2 is narrowed to int before the multiplication; for example, 3 gives 30240.
        return 10080 * ( int ) ticks2;
    }

    private long ticks2;
    @Override
    public long getTicks()
    {
        return ticks2;
    }
    @Override
    public void setTicks(long value)
    {
        ticks2 = value;
    }
    private int flags;

    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags( int value )
    {
        flags = value;
    }
   
    
    @Override
    void readFrom( BinaryReader reader )
    {
        ArgumentGuard.checkNotNull( reader, StringDecoder2.decode(new byte[] { }) );

        // Version 0, and any version other than 1, reads nothing; version 1 consumes 4 bytes, a
        // flag byte followed by 3 skipped bytes.
        if ( getFormatVersion() == 0 )
        {
            return;
        }
        else if ( getFormatVersion() == 1 )
        {
            flags = ( int ) reader.readByte() & 0xFF;
            reader.readBytes( 3 );
        }
    }

    @Override
    CookieEntry toEntity()
    {
        // Timestamp and ticks2 are both cut to their low 32 bits before the int cast.
        CookieEntry entity = new CookieEntry( CookieEntry.DEFAULT_KIND, (int)(getTimestamp() & 4294967295L));
        entity.setComment( PenDocumentRef.weekdayCode( getLocale() ) );
        entity.setSize( (int)(ticks2 &  4294967295L) );
        // Bits 0 to 6 each add one RunHandler constant, FIRST through SEVENTH, in bit order, so
        // flags 5 adds FIRST and THIRD; higher bits are ignored.
        if ( ( flags & 1 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.FIRST );
        }

        if ( ( flags & 2 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.SECOND );
        }

        if ( ( flags & 4 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.THIRD );
        }

        if ( ( flags & 8 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.FOURTH );
        }

        if ( ( flags & 16 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.FIFTH );
        }

        if ( ( flags & 32 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.SIXTH );
        }

        if ( ( flags & 64 ) > 0 )
        {
        	entity.getPropertyList().add( RunHandler.SEVENTH );
        }

        return entity;
    }
}
