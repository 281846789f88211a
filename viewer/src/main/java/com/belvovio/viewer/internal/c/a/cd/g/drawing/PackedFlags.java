/*
 * Stores an int and, on each set, caches its bits 4 to 7 and 0 to 3 separately.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

public final class PackedFlags
    extends BaseRecord
{
    private int rawValue;
    private int highNibble;
    private int lowNibble;

    public final int getRawValue()
    {
        return rawValue;
    }

    public final void setRawValue(int value)
    {
        rawValue = value;
        // For example, 0x5A gives 5 and 10.
        highNibble = (int)((value >> 4) & 15);
        lowNibble = (int)(value & 15);
    }
}
