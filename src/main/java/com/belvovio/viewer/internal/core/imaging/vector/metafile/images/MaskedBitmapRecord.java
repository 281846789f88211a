/*
 * Reads a record with bounds, a destination position, a source rectangle, bitmap offsets,
 * destination coordinates and a destination size, then decodes the embedded bitmap. renderContent
 * passes the decoded image, the destination rectangle and the source rectangle to the render
 * context. The bitmap ranges are checked against the array before decoding starts.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class MaskedBitmapRecord extends Record
{
    int destX, destY;
    Rectangle bounds, destBounds, srcBounds;
    BmpImage bitmap;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException
    {
        // The bitmap offsets stored below are added to this base, 8 bytes before offset, not to
        // offset itself.
        int base = offset - 8;
        bounds = DataReader.readRectangle(data, offset);
        offset += 16;
        Point destPosition = DataReader.readPoint(data, offset);
        offset += 8;
        // The point and size are read at offset and offset + 8, and one 16-byte advance then
        // covers both.
        srcBounds = new Rectangle(
        		DataReader.readPoint(data, offset),
                DataReader.readSize(data, offset + 8));
        offset += 16;
        int biSrcOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biSrcSize = DataReader.readInt(data, offset);
        offset += 4;
        int biDataOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biDataSize = DataReader.readInt(data, offset);
        offset += 4;
        destX = DataReader.readInt(data, offset);
        offset += 4;
        destY = DataReader.readInt(data, offset);
        offset += 4;
        Dimension destSize = DataReader.readSize(data, offset);
	    offset += 8;
        // The destination rectangle combines the position read near the start with the size read
        // last.
        destBounds = new Rectangle(destPosition, destSize);
        checkDibRange(data, base, biSrcOffset, biSrcSize);
        checkDibRange(data, base, biDataOffset, biDataSize);
        int ofsBmi = base + biSrcOffset;
        bitmap = new BmpImage();
        bitmap.readDib(data, ofsBmi, biSrcSize, base + biDataOffset, biDataSize);
    }

    private static void checkDibRange(byte[] data, int base, int offset, int size) throws IOException
    {
        // The arithmetic is done in long so base plus offset plus size cannot wrap. For example,
        // base 0, offset 60, size 50 and an array of 100 gives an end of 110, which throws.
        long start = (long) base + offset;
        if (offset < 0 || size < 0 || start < 0 || start + size > data.length)
        {
            throw new IOException("Bitmap data out of range");
        }
    }

    @Override
    public int getRecordType()
    {
        return 0x51;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        context.drawImage(destY, bitmap.getImage(), destBounds, srcBounds);
    }

}
