/*
 * Wraps a Handle as an identifier that compares and hashes by that handle. It converts to a packed
 * long, and back through Handle.unpack. Empty is built on Handle.NULL.
 */
package com.belvovio.viewer.internal.arrays2;

import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;
import com.belvovio.viewer.internal.c.a.s.c.objectcache.Handle;

public class LongId
{
    private final Handle id;

    public static final LongId Empty;
    static 
    {
        Empty = new LongId(Handle.NULL);
    }

    public boolean isEmpty()
    {
        return Handle.NULL.equals(id);
    }

    public LongId(long value)
    {
        this.id = Handle.unpack(value);
    }

    public LongId(Handle value)
    {
        // Null is mapped to Handle.NULL so that later equals and isEmpty calls can dereference id.
        if (value == null)
        	value = Handle.NULL;
    	
        this.id = value;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof LongId)
            return equal(this, (LongId)obj);
        
        return false;
    }

    @Override
    public int hashCode()
    { 
        return this.id != null ? this.id.hashCode() : 0;
    }


    public long toLong()
    {
        // The key goes in the upper 32 bits and the offset in the lower 32, so key 1 and offset 5
        // give 4294967301.
        return (long)id.getKey() << 32 | id.getOffset();
    }

    @Override
    public String toString()
    {
        return Int64Helper.toStringWithProvider(toLong(), CultureInfo2.getInvariantCulture());
    }

    public static boolean equal(LongId a, LongId b)
    {
        // Both arguments must be non-null; equals reaches this only after its instanceof check.
        return a.id.equals(b.id);
    }

    public Handle getId()
    {
        return id;
    }
}
