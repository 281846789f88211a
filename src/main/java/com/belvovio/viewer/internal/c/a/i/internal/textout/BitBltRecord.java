/*
 * Record holding a 4-byte raster operation and a rectangle stored as four shorts in reversed
 * order: height, width, y, x. readFrom and writeTo use the same 12-byte layout. render passes the
 * rectangle to drawBitmap as both destination and source, with no bitmap.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.BaseRecord;
import java.awt.Rectangle;
import java.io.IOException;

public final class BitBltRecord extends BaseRecord
{
    /**
     * Passed unchanged to drawBitmap; its meaning is left to the context.
     */
    int rasterOp;
    Rectangle bounds;

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        rasterOp = BinaryIo.readInt(data, index);
        index += 4;

        // Fields run height, width, y, x from the start of the rectangle data, so x is read from
        // the last short at offset 6.
        bounds = new Rectangle(BinaryIo.readShort(data, index + 6),
                BinaryIo.readShort(data, index + 4),
                BinaryIo.readShort(data, index + 2),
                BinaryIo.readShort(data, index));
    }

    @Override
    public int getType()
    {
        return 1565;
    }

    @Override
    public int getDataSize()
    {
        return 12;
    }

    @Override
    public int writeTo(byte[] data, int pos)
    {
        BinaryIo.writeInt(data, pos, rasterOp);
        pos += 4;

        // The casts keep only the low 16 bits, so any rectangle value outside the short range is
        // not written back as it was.
        BinaryIo.writeShort(data, pos, (short) bounds.height);
        pos += 2;

        BinaryIo.writeShort(data, pos, (short) bounds.width);
        pos += 2;

        BinaryIo.writeShort(data, pos, (short) bounds.y);
        pos += 2;

        BinaryIo.writeShort(data, pos, (short) bounds.x);
        pos += 2;


        return pos;
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // The same rectangle serves as destination and source, and the bitmap argument is null.
        context.drawBitmap(rasterOp, null, bounds, bounds);
        super.render(context, metafile, index);
    }
}
