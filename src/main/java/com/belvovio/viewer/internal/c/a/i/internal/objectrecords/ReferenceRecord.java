/*
 * Holds an object id followed by a ColorTable and reads and writes them in that order;
 * ColorTable.read returns the number of bytes it consumed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing5.ColorTable;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

public final class ReferenceRecord extends Record
{
    int id;
    ColorTable reference;

    public ReferenceRecord()
    {
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        id = BinaryIo.readInt(buf, offset);
        offset += 4;

        reference = new ColorTable();
        offset += reference.read(buf, offset);
    }

    @Override
    public void setIndices(int[] map)
    {
        id = lookup(map, id);
    }

    @Override
    public int getType()
    {
        return 49;
    }

    @Override
    public int getBodySize()
    {
        // A missing table counts as zero bytes, so a record without one reports a 4-byte body for
        // the id alone.
        return 4 + (reference != null ? reference.getSize() : 0);
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeInt(buf, offset, id);
        offset += 4;
        // ColorTable.write returns the offset just past the table, which becomes this method's
        // result.
        offset = reference.write(buf, offset);
        return offset;
    }
}
