/*
 * Decodes a drawing record that copies part of its bitmap into a destination rectangle, using the
 * raster operation stored in the record. parse reads fixed-size fields in order, builds destRect
 * and srcRect, checks the bitmap ranges, and then decodes the bitmap. processBlock must follow
 * parse, because it hands rop, the image and both rectangles to the graphics.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class DrawImageRectRecord  extends RecordBase
{
    Rectangle bounds;
    Rectangle destRect;
    int rop;
    Rectangle srcRect;
    AffineTransform transform;
    Color backColor;
    int backMode;
    BmpImage image;

    @Override
    public int getRecordType()
    {
        return 77;
    }

    @Override
    public void parse(byte[] data, int offset, int length)
        throws ViewerException, IOException
    {
        // The offsets to the bitmap header and bits are relative to this point, 8 bytes before the
        // first field.
        int baseOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        Point ptDest = ByteReader.readPoint(data, offset);
        offset += 8;
        Dimension szDest = ByteReader.readDimension(data, offset);
        offset += 8;

        destRect = new Rectangle(ptDest, szDest);

        rop = ByteReader.readInt(data, offset);
        offset += 4;

        // Only the source point is read here; its size is stored after the four bitmap offset
        // fields, so srcRect is built later.
        Point ptSrc = ByteReader.readPoint(data, offset);
        offset += 8;

        transform = ByteReader.readAffineTransform(data, offset);
        offset += 24;

        backColor = ByteReader.readColor(data, offset);
        offset += 4;
        backMode = ByteReader.readInt(data, offset);
        offset += 4;

        int bmiOffSet = ByteReader.readInt(data, offset);
        offset += 4;
        int bmiSize = ByteReader.readInt(data, offset);
        offset += 4;
        int bitsOffset = ByteReader.readInt(data, offset);
        offset += 4;
        int bitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        // Completes srcRect with the source size. For example, a point of (5, 5) with a size of 20
        // by 10 gives a 20-wide, 10-high rectangle at (5, 5).
        Dimension szSrc = ByteReader.readDimension(data, offset);
        srcRect = new Rectangle(ptSrc, szSrc);
        offset += 8;

        // These checks run before readDib, so a bad offset or size throws IOException instead of
        // reading outside data.
        checkRange(data, (long) baseOffset + bmiOffSet, bmiSize);
        checkRange(data, (long) baseOffset + bitsOffset, bitsSize);

        offset = baseOffset + bmiOffSet;
        image = new BmpImage();
        image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);
    }

    /**
     * The long arithmetic keeps start + size from overflowing int. A zero size at the very end of
     * data passes.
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
        // Draws with the rop read from the record and limits the copied area to srcRect.
        graphics.drawImage(rop, image.getImage(), destRect, srcRect);
    }
}
