/*
 * Holds fixed flags, a count and an offsets array whose length is the low 16 bits of count plus
 * one.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.array.SystemArray;

class RenderedDocument
{
    private final int flags;
    private int count;
    private long[] offsets;
    
    public RenderedDocument(int flags, int count)
    {
        this.flags = flags;
        this.count = count;
        this.offsets = new long[(count & (int)0xffff) + 1];
    }

    public final long[] getOffsets()
    {
        return offsets;
    }
    
    public final int getFlags()
    {
        return flags;
    }
    
    public final int getCount()
    {
        return count;
    }

    /**
     * Raises count by one and swaps in an array one slot longer, with the old offsets passed to
     * copyTo at index 0. The new last slot starts at zero until a caller fills it. Example: count
     * 3 has 4 slots, and after grow it has 5.
     */
    public final void grow()
    {
        this.count++;

        long[] newoffset = new long[(this.count & 0xFFFF) + 1];
        
        SystemArray.wrap(this.offsets).copyTo(SystemArray.wrap(newoffset), 0);
        this.offsets = newoffset;
    }
}
