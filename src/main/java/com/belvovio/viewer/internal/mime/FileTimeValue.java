/*
 * Wraps a 64-bit tick count and exposes it raw, as a PackedValue, and as a small index taken from
 * its lowest bits.
 */
package com.belvovio.viewer.internal.mime;

/*internal*/ class FileTimeValue
{
    private long ticks;

    public FileTimeValue(long ticks)
    {
        this.ticks = ticks;
    }

    public final short getIndex()
    {
        // Keeps only the low five bits, giving 0 to 31; for ticks 0x25 the index is 5.
        return (short)(int)(this.ticks & 0xFFFFFFFFL & 0x1FL);
    }

    public final PackedValue getDate()
    {
        return new PackedValue(this.ticks);
    }

    public final long getTicks()
    {
        return this.ticks;
    }
}
