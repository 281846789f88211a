/*
 * Holds a pen definition (object id, width, style and color) that is read from and written to a
 * fixed 20-byte body. On playback it builds a stroke from the width and style, pairs it with the
 * color in a DrawingPen, and stores the pen in the renderer's object table under the id.
 */
package com.belvovio.viewer.internal.c.a.i.internal.objectrecords;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.errors.FormatException2;
import com.belvovio.viewer.internal.c.a.i.internal.binaryio.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.DrawingPen;

import java.awt.Color;
import java.awt.Stroke;
import java.io.IOException;

public final class PenRecord extends Record
{
    int id;
    int width;
    int style;
    java.awt.Color color;

    public PenRecord()
    {
    }

    @Override
    public void setIndices(int[] map)
    {
        id = lookup(map, id);
    }

    @Override
    public void read(byte[] buf, int offset, int size) throws FormatException2, IOException
    {
        id = BinaryIo.readInt(buf, offset);
        offset += 4;
        width = BinaryIo.readInt(buf, offset);
        offset += 4;
        style = BinaryIo.readInt(buf, offset);
        offset += 8; // also skips an unused 4-byte field
        // The color therefore starts 16 bytes into the body, after the id, width, style and the
        // skipped field.
        color = BinaryIo.readColor(buf, offset);
        offset += 4;
    }

    @Override
    public int getType()
    {
        return 38;
    }

    @Override
    public int getBodySize()
    {
        // A 4-byte id, 12 bytes for width, style and the unused field, and a 4-byte color make 20
        // bytes, matching what write emits.
        return 4 + 12 + 4;
    }

    @Override
    public int write(byte[] buf, int offset)
    {
        BinaryIo.writeInt(buf, offset, id);
        offset += 4;
        BinaryIo.writeInt(buf, offset, width);
        offset += 4;
        BinaryIo.writeInt(buf, offset, style);
        offset += 4;
        // unused field
        BinaryIo.writeInt(buf, offset, 0);
        offset += 4;
        BinaryIo.writeColor(buf, offset, color);
        offset += 4;
        return offset;
    }

    @Override
    public void processRecord(GraphicsRenderer graphics, Metafile2 image, int recordIndex)
            throws FormatException2
    {
        Stroke stroke = DrawingPen.createStroke(width, style);
        DrawingPen pen = new DrawingPen(stroke, color);
        graphics.putObject(id, pen);
    }
}
