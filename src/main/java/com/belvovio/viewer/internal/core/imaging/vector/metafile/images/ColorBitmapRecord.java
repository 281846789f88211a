/*
 * Reads a record holding a clip rectangle, a colour index, a destination, a transform, a colour
 * and flags, then decodes the bitmap embedded at stored offsets. renderContent hands the colour
 * index, the decoded image, the clip rectangle and the destination rectangle to the render
 * context. read must complete first, because rendering uses the bitmap it builds.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ColorBitmapRecord extends Record
{
    int colorIndex;
    int flags;
    Color color;
    Rectangle bounds;
    Rectangle destBounds, clipBounds;
    AffineTransform transform;
    BmpImage bitmap;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException
    {
        // All four stored bitmap offsets are relative to this base, 8 bytes ahead of offset. With
        // offset 40, base is 32, and a stored data offset of 120 reaches index 152.
        int base = offset - 8;
        bounds = DataReader.readRectangle(data, offset);
        offset += 16;
        Point clipPosition = DataReader.readPoint(data, offset);
	    offset += 8;
        Dimension clipSize = DataReader.readSize(data, offset);
	    offset += 8;
        // The clip position and size sit next to each other, so the rectangle is built straight
        // away.
        clipBounds = new Rectangle(clipPosition, clipSize);
        colorIndex = DataReader.readInt(data, offset);
        offset += 4;
        Point destPosition = DataReader.readPoint(data, offset);
        offset += 8;
        transform = DataReader.readTransform(data, offset);
        offset += 24;
        color = DataReader.readColor(data, offset);
        offset += 4;
        flags = DataReader.readInt(data, offset);
        offset += 4;
        int biSrcOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biSrcSize = DataReader.readInt(data, offset);
        offset += 4;
        int biDataOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biDataSize = DataReader.readInt(data, offset);
        offset += 4;
        Dimension destSize = DataReader.readSize(data, offset);
	    offset += 8;
        // The destination position is read early, but its size comes last in the layout, after the
        // four bitmap offset and size fields, so the rectangle can only be built here.
        destBounds = new Rectangle(destPosition, destSize);
        // Checks the header range first and then the pixel range. Either failure throws
        // IOException before readDib sees the offsets.
        checkDibRange(data, base, biSrcOffset, biSrcSize);
        checkDibRange(data, base, biDataOffset, biDataSize);
        int ofsBmi = base + biSrcOffset;
        bitmap = new BmpImage();
        bitmap.readDib(data, ofsBmi, biSrcSize, base + biDataOffset, biDataSize);
    }

    private static void checkDibRange(byte[] data, int base, int offset, int size) throws IOException
    {
        // The sum is done in long so a large stored offset cannot overflow into a negative int and
        // pass the check. A negative offset or size is rejected, and a size of zero is accepted
        // when the start lies within the array.
        long start = (long) base + offset;
        if (offset < 0 || size < 0 || start < 0 || start + size > data.length)
        {
            throw new IOException("Bitmap data out of range");
        }
    }

    @Override
    public int getRecordType()
    {
        return 0x4D;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        context.drawImage(colorIndex, bitmap.getImage(), clipBounds, destBounds);
    }
}
