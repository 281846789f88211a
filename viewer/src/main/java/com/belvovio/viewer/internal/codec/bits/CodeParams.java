/*
 * Holds one code in the form BitWriter.writeBits consumes: mode gives the bit count and length the
 * bit value written. forType3 and forType4 build fixed codes. fromIndex picks one of the seven
 * entries of a built-in table.
 */
package com.belvovio.viewer.internal.codec.bits;

public class CodeParams
{
    // three values per entry: bit length, code and extra value
    private static final int[] TABLE = new int[21];

    static
    {
        TABLE[0] = 7;
        TABLE[1] = 3;
        TABLE[2] = 0;
        TABLE[3] = 6;
        TABLE[4] = 3;
        TABLE[5] = 0;
        TABLE[6] = 3;
        TABLE[7] = 3;
        TABLE[8] = 0;
        TABLE[9] = 1;
        TABLE[10] = 1;
        TABLE[11] = 0;
        TABLE[12] = 3;
        TABLE[13] = 2;
        TABLE[14] = 0;
        TABLE[15] = 6;
        TABLE[16] = 2;
        TABLE[17] = 0;
        TABLE[18] = 7;
        TABLE[19] = 2;
        TABLE[20] = 0;
    }

    private int mode;
    private int length;
    private int extra;

    public static CodeParams forType3()
    {
        CodeParams p = new CodeParams();
        // Mode 3 with length 1 is written as the three bits 001; forType4 likewise writes 0001.
        p.setMode(3);
        p.setLength(1);
        p.setExtra(0);
        return p;
    }

    public static CodeParams forType4()
    {
        CodeParams p = new CodeParams();
        p.setMode(4);
        p.setLength(1);
        p.setExtra(0);
        return p;
    }

    public final int getMode()
    {
        return mode;
    }

    public final void setMode(int newMode)
    {
        mode = newMode;
    }

    public final int getLength()
    {
        return length;
    }

    public final void setLength(int newLength)
    {
        length = newLength;
    }

    public final int getExtra()
    {
        return extra;
    }

    public final void setExtra(int newExtra)
    {
        extra = newExtra;
    }

    public static CodeParams fromIndex(int index)
    {
        // The index is offset by 3, so -3 to 3 select the seven entries: index 0 reads slot 3,
        // with mode 1 and length 1, a single 1 bit; index -3 reads mode 7 and length 3, written as
        // 0000011.
        return fromArray(TABLE, index + 3);
    }

    public static CodeParams fromArray(int[] table, int slot)
    {
        int base = slot * 3;
        CodeParams instance = new CodeParams();
        instance.setMode(table[base]);
        instance.setLength(table[base + 1]);
        instance.setExtra(table[base + 2]);
        return instance;
    }
}
