/*
 * Holds an object id and a FillSpec in its long form, reads and writes them from a byte buffer,
 * and on playback turns the FillSpec into a brush that is stored in the renderer's object table
 * under that id. The body is a 4-byte id followed by the long-form fill data, so read, write and
 * getBodySize must agree on that layout.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FillSpec;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

public final class ColorRecord extends Record
{
    int id;
    FillSpec colorData;

    public ColorRecord()
    {
    }

    public ColorRecord(FillSpec colorData, int id)
    {
        this.id = id;
        this.colorData = colorData;
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        id = BinaryIo.readInt(buf, offset);
        offset += 4;

        colorData = new FillSpec();
        // readLongForm returns the number of bytes it consumed, which is added here to step past
        // the fill data.
        offset += colorData.readLongForm(buf, offset);
    }

    @Override
    public void setIndices(int[] map)
    {
        id = lookup(map, id);
    }

    @Override
    public int getType()
    {
        return 39;
    }

    @Override
    public int getBodySize()
    {
        // Must equal the bytes write produces: 4 for the id plus the long-form size of the fill
        // data.
        return 4 + colorData.longFormSize();
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeInt(buf, offset, id);
        offset += 4;
        offset = colorData.writeLongForm(buf, offset);
        return offset;
    }

    @Override
    public void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        graphics.putObject(id, colorData.createBrush());
    }
}
