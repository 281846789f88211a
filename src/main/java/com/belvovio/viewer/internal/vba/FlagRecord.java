/*
 * Parses a flag byte followed by up to eight children, one per bit from the least significant: a
 * clear bit yields a FlagByte and a set bit an LzCodec. write emits the flag byte and then each
 * child in list order, so a parsed group is written back in the same layout.
 */
package com.belvovio.viewer.internal.vba;

import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BinaryReader;
import com.belvovio.viewer.internal.c.a.s.c.streams2.RecordWriter;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;

import java.util.Iterator;

class FlagRecord extends Record
{
    private byte flags;
    private final ItemList<CompressionBase> children = new ItemList<>();

    @Override
    void read(BinaryReader reader)
    {
        flags = reader.readByte();
        readChildren(reader);
    }

    @Override
    void write(RecordWriter writer)
    {
        writer.writeByte(flags);
        writeChildren(writer);
    }

    public final byte getFlags()
    {
        return flags;
    }

    public final void setFlags(byte flags)
    {
        this.flags = flags;
    }

    public final ItemList<CompressionBase> getChildren()
    {
        return children;
    }

    private void readChildren(BinaryReader reader)
    {
        // Flags are masked with 0xFF before shifting, so a negative byte gives its true bits; the
        // loop stops at end of stream, so a last group can hold fewer than eight children.
        for (int i = 0; i < 8; i++)
        {
            if (reader.getBaseStream().getPosition() == reader.getBaseStream().getLength())
            { break; }

            // A clear bit means a literal byte, a set bit means a coded token.
            if (((flags & 0xFF) >> i & 1) == 0)
            {
                FlagByte eFlag = new FlagByte();
                eFlag.read(reader);
                children.addItem(eFlag);
            }
            else
            {
                // Example: flags 0x05 has bits 0 and 2 set, so children 0 and 2 are LzCodec tokens
                // and children 1 and 3 to 7 are FlagByte literals.
                LzCodec lzCode = new LzCodec();
                lzCode.read(reader);
                children.addItem(lzCode);
            }
        }
    }

    private void writeChildren(RecordWriter writer)
    {
        Iterator<CompressionBase> iterator = children.createIterator();
        try
        {
            while (iterator.hasNext())
            {
                CompressionBase i = iterator.next();
                i.write(writer);
            }
        }
        finally
        {
            // Disposal happens in finally, so it still runs when a child write throws.
            if (TypeUtil.isAssignable(iterator, Disposable.class))
                ((Disposable) iterator).dispose();
        }
    }
}
