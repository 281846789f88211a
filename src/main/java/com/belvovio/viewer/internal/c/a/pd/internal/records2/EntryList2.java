/*
 * Reads a one-byte length, then reads Sprm entries until that many bytes have been consumed.
 * Writing emits the length followed by each entry. updateLength recomputes the length from the
 * entries, and equals compares the length together with every entry in order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records2;

import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.AbstractMlWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.clipping2.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryReader;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.BinaryWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ShortHelper;

import java.util.ArrayList;
import java.util.List;

public class EntryList2 extends AbstractMlWriter {
    /** 
 Byte length of the entries that follow
 */
    private short length;
    private List<Sprm> entries = new ArrayList<Sprm>();

    public short getLength()
    {
        return length;
    }

    public void setLength(short value)
    {
        length = value;
    }

    public List<Sprm> getEntries()
    {
        return entries;
    }

    @Override
    protected void writeText(BinaryReader reader)
    {
        length = BitConverter2.readByte(reader);
        // The end is computed after the length byte is read, so length counts only the entry
        // bytes. With length 0 the loop never runs and the list stays empty.
        long endPosition = reader.getStream().getPosition() + length;

        // A new entry starts whenever the position is still short of the end. A last entry that
        // crosses the end is therefore read whole, and the stream finishes past endPosition.
        while (reader.getStream().getPosition() < endPosition)
        {
            Sprm sprm = new Sprm();
            sprm.read(reader);
            // Entries are appended and the list is never cleared, so reading twice into one object
            // keeps the earlier entries.
            entries.add(sprm);
        }
    }

    @Override
    protected void writeBinary(BinaryWriter writer)
    {
        // The stored length is written as it is, not derived from the entries. Call updateLength
        // after editing the list.
        BitConverter2.writeByte(writer, length);
        for (Sprm sprm : entries)
        {
            sprm.write(writer);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        EntryList2 o = TypeHelper.cast(obj, EntryList2.class);
        if (o == null)
        {
            return false;
        }
        if (!ShortHelper.equals(this.length, o.length))
        {
            return false;
        }
        if (this.entries.size() != o.entries.size())
        {
            return false;
        }
        for (int i = 0; i < this.entries.size(); i++)
        {
            if (!this.entries.get(i).equals(o.entries.get(i)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Adds up each entry's getSize into length. For entries of sizes 3 and 5 the length becomes 8.
     */
    public void updateLength()
    {
        length = 0;
        for (Sprm sprm : entries)
        {
            length += sprm.getSize();
        }
    }

}
