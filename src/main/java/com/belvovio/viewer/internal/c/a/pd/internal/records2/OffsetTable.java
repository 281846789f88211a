/*
 * Reads and writes one 512-byte block. The block holds count+1 unsigned 32-bit values, then count
 * one-byte values, and count itself sits in the block's last byte. Reading must fetch that last
 * byte first to learn how many values follow. Writing pads the gap with zeros so that count lands
 * back at byte 511.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;

import java.util.ArrayList;
import java.util.List;

public class OffsetTable extends AbstractMlWriter {
    private final List<Short> shortValues;
    private final List<Long> longValues;
    /** 
 Number of short values; stored in the last byte of the 512-byte block
 */
    private short count;

    public OffsetTable()
    {
        shortValues = new ArrayList<Short>();
        longValues = new ArrayList<Long>();
    }

    public List<Short> getShortValues()
    {
        return shortValues;
    }

    public List<Long> getLongValues()
    {
        return longValues;
    }

    public short getCount()
    {
        return count;
    }

    public void setCount(short value)
    {
        count = value;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        // set table position
        long startPosition = reader.getStream().getPosition();
        // Jumps to byte 511 of the block and reads count. The step back of 512 then returns to the
        // block start, because that read advanced the stream by one byte.
        reader.getStream().setPosition(reader.getStream().getPosition() + 511);
        this.setCount(BitConverter2.readByte(reader));
        reader.getStream().setPosition(reader.getStream().getPosition() - 512);

        // read offsets
        for (short i = 0; i <= count; i++)
        {
            // The bound is inclusive, so count 3 reads four 32-bit values, while the byte loop
            // below reads exactly count values.
            longValues.add(BitConverter2.readUInt32(reader));
        }

        // read bytes count
        for (short i = 0; i < count; i++)
        {
            shortValues.add(BitConverter2.readByte(reader));
        }

        // Moves to the end of the block whatever the tables used, which skips the zero padding and
        // the count byte.
        reader.getStream().setPosition(startPosition + 512);
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        // validate
        if (longValues.size() - 1 != shortValues.size())
        {
            // Writing requires exactly one more long value than short values, and a count equal to
            // the short list's size. Otherwise the block would not read back the same.
            throw new ArgumentException2("Add exception");
        }
        if (shortValues.size() != count)
        {
            throw new ArgumentException2("Add exception");
        }

        // save array of values
        long startPosition = writer.getStream().getPosition();

        for (long value : longValues)
        {
            BitConverter2.writeUInt32(writer, value);
        }

        for (short value : shortValues)
        {
            BitConverter2.writeByte(writer, value);
        }

        // calculate free space
        short length = (short)(writer.getStream().getPosition() - startPosition);
        // The tables and the final count byte must fit in 512 bytes. Count 3 uses 4*4+3 = 19 bytes
        // and leaves 492 bytes of padding. Count 101 uses 509 bytes and is the largest that
        // passes, while 102 needs 514.
        if (length >= 511)
        {
            throw new ArgumentException2("Error: position is wrong");
        }

        byte[] freeSpace = new byte[511 - length];
        writer.writeBytes(freeSpace);

        // write count
        BitConverter2.writeByte(writer, count);
    }
}
