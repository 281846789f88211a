/*
 * Decodes a drawing record that draws part of its bitmap into a target rectangle with the raster
 * operation it carries. parse reads the fixed fields, checks the bitmap ranges and decodes the
 * bitmap. processBlock, which needs parse to have run, draws the srcRect area of the image into
 * clipRect.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class StretchImageRecord extends RecordBase
{
    Rectangle bounds;
    Rectangle clipRect;
    Rectangle srcRect;
    int destX;
    int rop;
    BmpImage image;

    @Override
    public int getRecordType()
    {
        return 81;
    }

    @Override
    public void parse(byte[] data, int offset, int length)
        throws ViewerException, IOException
    {
        // The bitmap offsets are counted from this point, 8 bytes before the first field.
        int baseOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        // This first point becomes clipRect's origin later, once its size is read at the end of
        // the record.
        Point srcPt = ByteReader.readPoint(data, offset);
        offset += 8;
        // Reads a point and the size stored right after it; the single 16-byte step below covers
        // both.
        srcRect = new Rectangle(ByteReader.readPoint(data, offset), ByteReader.readDimension(data, offset + 8));
        offset += 16;

        int bmiOffSet = ByteReader.readInt(data, offset);
        offset += 4;
        int bmiSize = ByteReader.readInt(data, offset);
        offset += 4;
        int bitsOffset = ByteReader.readInt(data, offset);
        offset += 4;
        int bitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        destX = ByteReader.readInt(data, offset);
        offset += 4;

        rop = ByteReader.readInt(data, offset);
        offset += 4;
        // clipRect pairs the first point read with this final size. For example, a point of (0, 0)
        // with a size of 100 by 50 gives a 100-wide, 50-high target.
        clipRect = new Rectangle(srcPt, ByteReader.readDimension(data, offset));
        offset += 8;

        // Both ranges are checked before readDib, so a bad offset or size throws IOException
        // instead of reading outside data.
        checkRange(data, (long) baseOffset + bmiOffSet, bmiSize);
        checkRange(data, (long) baseOffset + bitsOffset, bitsSize);

        offset = baseOffset + bmiOffSet;
        image = new BmpImage();
        image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);
    }

    /**
     * Uses long so that start + size cannot wrap; a zero-size range at the end of data passes.
     */
    private static void checkRange(byte[] data, long start, int size)
        throws IOException
    {
        if (start < 0 || size < 0 || start + size > data.length)
        {
            throw new IOException("Bitmap data lies outside the record data");
        }
    }

    @Override
    protected void processBlock(MetafileGraphics graphics, Metafile2 metafile, int recordCount)
        throws ViewerException
    {
        graphics.drawImage(rop, image.getImage(), clipRect, srcRect);
    }
}
