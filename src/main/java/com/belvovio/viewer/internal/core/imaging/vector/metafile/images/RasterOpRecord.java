/*
 * Parses a record that either copies an embedded bitmap into a destination rectangle under a
 * raster operation code or, with no bitmap, fills that rectangle for a few specific codes. read
 * decodes a 92-byte parameter block and decodes the bitmap only when its stored offset is
 * non-zero. renderContent picks the bitmap path when one was read, else matches rasterOp against
 * fixed codes, and normalizeRect flips negative extents for the bitmap path.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;
import com.belvovio.viewer.internal.emf.render.RenderContext2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/**
 * Represents a record which is used to draw an image using raster operator.
 * 
 */
public final class RasterOpRecord extends Record
{
    Rectangle clipRect;
    Rectangle destRect;
    int rasterOp;

    Point origin;
    AffineTransform matrix;
    Color color;
    int flags;
    BmpImage image;

    @Override
    public int getRecordType()
    {
        return 76;
    }

    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException
    {
        // Image offsets are counted from 8 bytes before the record data.
        int dataOffset = offset - 8;

        clipRect = DataReader.readRectangle(data, offset);
        offset += 16;

        Point metaOrigin = DataReader.readPoint(data, offset);
        offset += 8;

        Dimension metaSize = DataReader.readSize(data, offset);
        offset += 8;

        destRect = new Rectangle(metaOrigin, metaSize);
        rasterOp = DataReader.readInt(data, offset);
        offset += 4;

        origin = DataReader.readPoint(data, offset);
        offset += 8;

        matrix = DataReader.readTransform(data, offset);
        offset += 24;

        color = DataReader.readColor(data, offset);
        offset += 4;

        flags = DataReader.readInt(data, offset);
        offset += 4;

        int imageDataOffset = DataReader.readInt(data, offset);
        offset += 4;
        int imageDataSize = DataReader.readInt(data, offset);
        offset += 4;

        int colorsOffset = DataReader.readInt(data, offset);
        offset += 4;
        int colorsSize = DataReader.readInt(data, offset);
        offset += 4;

        int imagePos = dataOffset + imageDataOffset;
        // A zero offset means no bitmap, so image is not set here and renderContent takes the fill
        // branches instead.
        if (imageDataOffset != 0)
        {
            // Image is provided
            checkRange(data, imagePos, imageDataSize);
            checkRange(data, dataOffset + colorsOffset, colorsSize);
            image = new BmpImage();

            image.readDib(data, imagePos, imageDataSize, 
                dataOffset + colorsOffset, colorsSize);
        }
    }

    @Override
    public void renderContent(EmfRenderContext context, Metafile2 metafile, int flags) throws EmfException
    {

        // No source rectangle is chosen, so null is passed on to drawBitmap.
        Rectangle sourceRect = null;
        // With no bitmap, only four exact rasterOp values draw anything and any other value draws
        // nothing; these fill branches use destRect without normalizing it.
        if (image != null)
        {
            BufferedImage img = image.getImage();

            Rectangle rect = normalizeRect(destRect);

            context.drawBitmap(rasterOp, img, rect, sourceRect);

        }
        else if (rasterOp == 15728673)
        {
            context.fillRect(destRect);
        }
        else if (rasterOp == 5898313)
        {
           context.paintRect(RenderContext2.RASTER_OP_1, destRect);
        }
        else if (rasterOp == 10485961)
        {
            context.paintRect(RenderContext2.RASTER_OP_2, destRect);
        }
        else if (rasterOp == 11141161)
        {
              context.paintRect(RenderContext2.RASTER_OP_3, destRect);
        }
    }

    private static void checkRange(byte[] data, int pos, int length) throws IOException
    {
        // A zero length passes at any position; otherwise the range must fit the buffer, tested
        // without computing pos + length.
        if (length < 0 || (length > 0 && (pos < 0 || pos > data.length - length)))
        {
            throw new IOException("Image data out of range");
        }
    }

    /**
     * Returns a rectangle covering the same area with non-negative width and height by moving the
     * origin back by each negated extent; x 10 with width -4 becomes x 6 width 4. When both
     * extents are already non-negative the input object itself is returned, not a copy.
     */
    private Rectangle normalizeRect(Rectangle input)
    {
        Rectangle rect;
        int height = input.height;
        int width = input.width;

        if (height < 0 || width < 0)
        {
            int x = input.x;
            int y = input.y;

            if (height < 0)
            {
                height = -height;
                y -= height;
            }

            if (width < 0)
            {
                width = -width;
                x -= width;
            }

            rect = new Rectangle(x, y, width, height);
        }
        else
        {
            rect = input;
        }
        return rect;
    }
}
