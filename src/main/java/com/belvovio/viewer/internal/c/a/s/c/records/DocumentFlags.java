/*
 * Flags record created with code 191, whose setters switch single bits of the flag value through
 * setBits.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class DocumentFlags extends FlagsRecordBase
{
    public DocumentFlags(long value)
    {
        super(191, value);
    }

    public DocumentFlags()
    {
        super(191, 0L);
    }

    public final void setBit17(boolean value)
    {
        setBits(0x00020000, value);
    }

    public final void setBit1(boolean value)
    {
        setBits(0x00000002, value);
    }

    /**
     * Bit 17 is turned on whatever the argument is; only bit 1 follows value.
     */
    public final void setBit17AndBit1(boolean value)
    {
        setBit17(true);
        setBit1(value);
    }

    private void setBits(int mask, boolean value)
    {
        // Both branches mask the result to 32 bits, so any bits above bit 31 in the stored value
        // are dropped by every call.
        setFlagValue(value ? (getFlagValue() | (mask & 0xffffffffL)) & 0xffffffffL
                : (getFlagValue() & (~(mask & 0xffffffffL))) & 0xffffffffL);
    }
}
