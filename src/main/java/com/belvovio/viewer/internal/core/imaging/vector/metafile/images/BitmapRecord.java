/*
 * Parses a record of fixed-size fields, then decodes an embedded device-independent bitmap whose
 * header and pixel bytes are found through offsets stored in the record. read must run before
 * renderContent, which draws the decoded image at origin, scaled to the size of the source extent.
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
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BitmapRecord extends Record
{
    int srcLeft, srcTop;
    AffineTransform transform;
    Rectangle bounds, extent;
    Point origin;
    int srcFlags;
    BmpImage bitmap;

    @Override
    public void read(byte[] data, int offset, int length) throws EmfException, IOException
    {
        // The stored bitmap offsets count from 8 bytes before offset. For example, offset 108
        // gives base 100, so a stored header offset of 92 points at index 192.
        int base = offset - 8;
        bounds = DataReader.readRectangle(data, offset);
        offset += 16;
        origin = DataReader.readPoint(data, offset);
        offset += 8;
        Point sourcePosition = DataReader.readPoint(data, offset);
        offset += 8;
        Dimension sourceSize = DataReader.readSize(data, offset);
        offset += 8;
        // The source rectangle is built from two separately read 8-byte fields, position first and
        // then size.
        extent = new Rectangle(sourcePosition, sourceSize);
        transform = DataReader.readTransform(data, offset);
        offset += 24;
        int biSrcOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biSrcSize = DataReader.readInt(data, offset);
        offset += 4;
        int biDataOffset = DataReader.readInt(data, offset);
        offset += 4;
        int biDataSize = DataReader.readInt(data, offset);
        offset += 4;
        srcLeft = DataReader.readInt(data, offset);
        offset += 4;
        srcTop = DataReader.readInt(data, offset);
        offset += 4;
        srcFlags = DataReader.readInt(data, offset);
        offset += 4;
        // Both ranges are checked after every fixed field has been read and before a BmpImage is
        // created, so a bad offset throws without decoding anything.
        checkDibRange(data, base, biSrcOffset, biSrcSize);
        checkDibRange(data, base, biDataOffset, biDataSize);
        int ofsBmi = base + biSrcOffset;
        bitmap = new BmpImage();
        bitmap.readDib(data, ofsBmi, biSrcSize, base + biDataOffset, biDataSize);
    }

    private static void checkDibRange(byte[] data, int base, int offset, int size) throws IOException
    {
        // Widening to long stops base plus offset, and start plus size, from wrapping past
        // Integer.MAX_VALUE and slipping under the length test. For example, base 100, offset 92,
        // size 40 and an array of 200 gives an end of 232, which throws.
        long start = (long) base + offset;
        if (offset < 0 || size < 0 || start < 0 || start + size > data.length)
        {
            throw new IOException("Bitmap data out of range");
        }
    }

    @Override
    public int getRecordType()
    {
        return 0x50;
    }

    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 rootEmfPlusFile, int playbackFlags)
            throws EmfException
    {
        // 0xCC0020 is the SRCCOPY raster operation
        context.drawImage(0xCC0020, bitmap.getImage(), new Rectangle(origin, extent.getSize()), null);
    }
}
