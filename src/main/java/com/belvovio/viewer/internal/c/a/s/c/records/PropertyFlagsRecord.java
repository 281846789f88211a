/*
 * An integer property built with 927 whose 32-bit value carries three boolean flags in bits 0, 1
 * and 2. Each setter reads the current value, sets or clears its own bit and writes the whole
 * value back.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class PropertyFlagsRecord extends IntProperty
{

    public PropertyFlagsRecord(long value)
    {
        super(927, false, value);
    }

    public PropertyFlagsRecord()
    {
        super(927, false, 0L);
        this.setFlagOne(false);
        this.setFlagTwo(false);
        this.setFlagThree(false);
    }

    public boolean isFlagOne()
    {
        return (this.getValue() & 0xFFFFFFFFL & 0x00000001L) == 0x00000001L;
    }

    public void setFlagOne(boolean value)
    {
        // Other bits are kept: a value of 6 becomes 7 when the flag is set and stays 6 when it is
        // cleared.
        this.setValue(value
                ? (getValue() & 0xFFFFFFFFL) | 0x00000001L
                : (getValue() & 0xFFFFFFFFL) & ~0x00000001L);
    }

    public void setFlagTwo(boolean value)
    {
        this.setValue(value
                ? (getValue() & 0xFFFFFFFFL) | 0x00000002L
                : (getValue() & 0xFFFFFFFFL) & ~0x00000002L);
    }

    public void setFlagThree(boolean value)
    {
        this.setValue(value
                ? (getValue() & 0xFFFFFFFFL) | 0x00000004L
                : (getValue() & 0xFFFFFFFFL) & ~0x00000004L);
    }
}
