/*
 * Holds an object id and a FontHeader, and keeps any body bytes after the header so that write
 * reproduces them unchanged. On playback it builds a FontSpec from the header and stores it in the
 * renderer's object table under the id. A record built from a LogFont starts with no trailing
 * bytes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontHeader;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.FontSpec;
import com.belvovio.viewer.internal.c.a.i.internal.drawing5.LogFont;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.io.IOException;

public final class PatternRecord extends Record
{
    int id;
    FontHeader pattern;
    byte[] extraData; // remaining record bytes, written back unchanged

    public PatternRecord()
    {
    }

    public PatternRecord(LogFont font, int id)
    {
        this.id = id;
        this.pattern = new FontHeader(font);
        this.extraData = new byte[0];
    }

    @Override
    public void setIndices(int[] map)
    {
        id = lookup(map, id);
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        int start = offset;
        id = BinaryIo.readInt(buf, offset);
        offset += 4;

        pattern = new FontHeader();
        // readFrom returns the number of header bytes it consumed, so offset now marks where the
        // trailing data begins.
        offset += pattern.readFrom(buf, offset);

        // Everything from the end of the header up to start + size is kept as trailing data; e.g.
        // with size 100 and a header that consumes 92 bytes, offset ends at start + 96 and 4 bytes
        // are kept.
        extraData = new byte[start + size - offset];
        System.arraycopy(buf, offset, extraData, 0, start + size - offset);
    }

    @Override
    public int getType()
    {
        return 82;
    }

    @Override
    public int getBodySize()
    {
        // Id, header and trailing bytes, in the same order that write emits them.
        return 4 + pattern.getSize() + extraData.length;
    }

    @Override
    public void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        FontSpec font = new FontSpec(graphics, pattern);
        graphics.putObject(id, font);
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeInt(buf, offset, id);
        offset += 4;

        offset = pattern.writeTo(buf, offset);

        System.arraycopy(extraData, 0, buf, offset, extraData.length);
        return offset + extraData.length;
    }

}
