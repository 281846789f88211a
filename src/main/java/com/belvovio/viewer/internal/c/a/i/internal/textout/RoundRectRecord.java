/*
 * Rectangle record with rounded corners. Two shorts, arc height and then arc width, come before
 * the RectRecord data, so getDataSize adds 4 and writeTo keeps the same order. render fills a
 * RoundRectangle2D built from the bounds and both corner sizes.
 */
package com.belvovio.viewer.internal.c.a.i.internal.textout;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.RenderContext2;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.errors.FormatException2;
import com.belvovio.viewer.internal.shaded.graphics.imaging.internal.binary.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.primitives.RectRecord;
import java.awt.geom.RoundRectangle2D;
import java.io.IOException;

public final class RoundRectRecord extends RectRecord
{
    /**
     * Both corner sizes stay 0 until readFrom runs, and with 0 the shape drawn is a plain
     * rectangle.
     */
    short arcWidth;
    short arcHeight;

    @Override
    public void readFrom(byte[] data, int index, int size) throws FormatException2, IOException
    {
        // The height comes before the width in the data.
        arcHeight = BinaryIo.readShort(data, index);
        index += 2;

        arcWidth = BinaryIo.readShort(data, index);
        index += 2;

        super.readFrom(data, index, size);
    }

    @Override
    public int getType()
    {
        return 1564;
    }

    @Override
    public int getDataSize()
    {
        return super.getDataSize() + 4;
    }

    @Override
    public int writeTo(byte[] data, int index)
    {
        BinaryIo.writeShort(data, index, arcHeight);
        index += 2;

        BinaryIo.writeShort(data, index, arcWidth);
        index += 2;

        return super.writeTo(data, index);
    }

    @Override
    public void render(RenderContext2 context, Metafile2 metafile, int index) throws FormatException2
    {
        // RoundRectangle2D takes arcWidth and arcHeight as the full width and height of the corner
        // curve. For example, an arc width of 20 rounds 10 units in from each side.
        RoundRectangle2D.Float roundRect = new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, arcWidth, arcHeight);
        context.fillShape(roundRect);
        // When hasCustomPaint reports true, the shape is also passed to addShape after being
        // filled.
        if (context.hasCustomPaint())
        {
            context.addShape(roundRect);
        }
        super.render(context, metafile, index);
    }
}
