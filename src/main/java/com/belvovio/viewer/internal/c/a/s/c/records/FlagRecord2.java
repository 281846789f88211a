/*
 * Record built with code 61450 and version 2 whose 8-byte body is an unsigned 32-bit value
 * followed by a 32-bit options word. OptionN setters and getters work on one bit each, from 0x0001
 * for option 1 to 0x0800 for option 12. The header instance is exposed separately as the header
 * options.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;

/**
 Represents a Record with flags
*/
public class FlagRecord2 extends Record
{
    public FlagRecord2()
    {
        super(61450, (byte) 2);
    }

    /**
     * Filled from an unsigned 32-bit read; only its low 32 bits are written back.
     */
    private long value;

    public final long getValue()
    {
        return value;
    }

    public final void setValue(long value)
    {
        this.value = value;
    }

    /**
     * Bit field where option N sits at bit N-1, read and written as a signed 32-bit integer.
     */
    private int options;

    /**
     * Each setter first ORs its bit on, then XORs it off when value is false, so the bit ends up
     * equal to value whatever it was before; e.g. options 0x0003 with setOption1(false) gives
     * 0x0003, then 0x0002.
     */
    public final void setOption1(boolean value)
    {
        options |= 0x0001;
        if (!value)
        {
            options ^= 0x0001;
        }
    }

    public final boolean isOption2()
    {
        return(options & 0x0002) != 0;
    }

    public final void setOption2(boolean value)
    {
        options |= 0x0002;
        if (!value)
        {
            options ^= 0x0002;
        }
    }

    public final void setOption3(boolean value)
    {
        options |= 0x0004;
        if (!value)
        {
            options ^= 0x0004;
        }
    }

    public final void setOption4(boolean value)
    {
        options |= 0x0008;
        if (!value)
        {
            options ^= 0x0008;
        }
    }

    public final void setOption5(boolean value)
    {
        options |= 0x0010;
        if (!value)
        {
            options ^= 0x0010;
        }
    }

    public final boolean isOption6()
    {
        return(options & 0x0020) != 0;
    }

    public final void setOption6(boolean value)
    {
        options |= 0x0020;
        if (!value)
        {
            options ^= 0x0020;
        }
    }

    public final boolean isOption7()
    {
        return(options & 0x0040) != 0;
    }

    public final void setOption7(boolean value)
    {
        options |= 0x0040;
        if (!value)
        {
            options ^= 0x0040;
        }
    }

    public final boolean isOption8()
    {
        return(options & 0x0080) != 0;
    }

    public final void setOption8(boolean value)
    {
        options |= 0x0080;
        if (!value)
        {
            options ^= 0x0080;
        }
    }

    public final void setOption9(boolean value)
    {
        options |= 0x0100;
        if (!value)
        {
            options ^= 0x0100;
        }
    }

    public final void setOption10(boolean value)
    {
        options |= 0x0200;
        if (!value)
        {
            options ^= 0x0200;
        }
    }

    public final boolean isOption11()
    {
        return(options & 0x0400) != 0;
    }

    public final void setOption11(boolean value)
    {
        options |= 0x0400;
        if (!value)
        {
            options ^= 0x0400;
        }
    }

    public final boolean isOption12()
    {
        return(options & 0x0800) != 0;
    }

    public final void setOption12(boolean value)
    {
        options |= 0x0800;
        if (!value)
        {
            options ^= 0x0800;
        }
    }

    public final int getHeaderOptions()
    {
        return getHeader().getInstance();
    }

    /**
     * The cast to short keeps only the low 16 bits; e.g. 0x10001 is stored as 1.
     */
    public final void setHeaderOptions(int value)
    {
        getHeader().setInstance((short) value);
    }

    @Override
    protected void readBody(BinaryReader reader)
    {
        // Field order must match writeBody: value first, then options.
        value = reader.readUInt32();
        options = reader.readInt32();
    }

    @Override
    public void writeBody(RecordWriter writer)
    {
        // Bits above the low 32 of value are dropped on write.
        writer.writeUInt32(value & 0xFFFFFFFFL);
        writer.writeInt32(options);
    }

    @Override
    public int getDataSize()
    {
        // Fixed at 4 bytes for value plus 4 bytes for options, whatever the contents.
        return 8;
    }
}
