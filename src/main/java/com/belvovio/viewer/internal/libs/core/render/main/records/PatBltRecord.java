/*
 * Decodes a drawing record that either draws a bitmap into a rectangle or, when it has no bitmap,
 * fills or blends the rectangle with the current brush. parse reads the fixed fields and decodes a
 * bitmap only when the header offset is non-zero; otherwise image stays null. processBlock
 * branches on that null. With a bitmap, it draws it into the destination rectangle after flipping
 * any negative sizes. Without one, it maps four raster codes to brush operations.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.GraphicsRenderer;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;

/// <summary>
/// Record that draws its bitmap into the destination rectangle, or paints the rectangle
/// with the current brush according to the raster operation when it has no bitmap.
/// </summary>
public final class PatBltRecord
    extends RecordBase
{
    Rectangle bounds;
    Rectangle destRect;
    int rop;
    Point origin;
    AffineTransform transform;
    Color backColor;
    int backMode;
    BmpImage image;

    /// <summary>
    /// Gets the record type.
    /// </summary>
    @Override
    public int getRecordType()
    {
        return 76;
    }

    @Override
    public void parse(byte[] data, int offset, int length)
        throws ViewerException, IOException
    {
        // The bitmap offsets are counted from this point, 8 bytes before the first field read.
        int baseOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        Point routPt = ByteReader.readPoint(data, offset);
        offset += 8;
        Dimension rSize = ByteReader.readDimension(data, offset);
        offset += 8;

        destRect = new Rectangle(routPt, rSize);

        rop = ByteReader.readInt(data, offset);
        offset += 4;

        origin = ByteReader.readPoint(data, offset);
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

        // Computed before the zero test; when bmiOffSet is 0 the value is not used.
        offset = baseOffset + bmiOffSet;

        // A zero offset means the record carries no bitmap
        if (bmiOffSet != 0)
        {
            // The ranges are checked only when a bitmap is present, so a record without one never
            // throws here.
            checkRange(data, (long) baseOffset + bmiOffSet, bmiSize);
            checkRange(data, (long) baseOffset + bitsOffset, bitsSize);
            image = new BmpImage();
            image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);
        }
    }

    @Override
    public void processBlock(MetafileGraphics graphics, Metafile2 metafile, int recordCount)
        throws ViewerException
    {
        BufferedImage bitmap = null;

        // image is set only when parse saw a non-zero header offset. In the brush branch, any rop
        // other than the four tested codes draws nothing.
        if (image != null)
        {
            bitmap = image.getImage();
            // Only the bitmap path normalizes the rectangle; the brush calls below receive
            // destRect as stored, including any negative sizes.
            Rectangle rect = this.normalizeRect(destRect);
            graphics.drawImage(rop, bitmap, rect, null);
        }
        else
        {
            // PATCOPY
            if (rop == 15728673)
            {
                graphics.paintWithBrush(destRect);
            }
            // PATINVERT
            else if (rop == 5898313)
            {
                graphics.blendWithBrush(GraphicsRenderer.PATTERN_INVERT, destRect);
            }
            // pattern AND destination
            else if (rop == 10485961)
            {
                graphics.blendWithBrush(GraphicsRenderer.PATTERN_AND, destRect);
            }
            // destination unchanged
            else if (rop == 11141161)
            {
                graphics.blendWithBrush(GraphicsRenderer.DESTINATION, destRect);
            }
        }
    }

    /**
     * Uses long so that the offset sum cannot overflow int. A range ending exactly at data.length
     * passes.
     */
    private static void checkRange(byte[] data, long start, int size)
        throws IOException
    {
        if (start < 0 || size < 0 || start + size > data.length)
        {
            throw new IOException("Bitmap data lies outside the record data");
        }
    }

    /**
     * Turns a rectangle with a negative width or height into the same area with positive sizes,
     * moving the origin back by that size. For example, (10, 20, -30, 40) becomes (-20, 20, 30,
     * 40). A rectangle with no negative size is returned as the same object.
     */
    private Rectangle normalizeRect(Rectangle rect)
    {
        int h = rect.height;
        int w = rect.width;
        if (h < 0 || w < 0)
        {
            int x = rect.x;
            int y = rect.y;

            if (h < 0)
            {
                h = -h;
                y = y - h;
            }

            if (w < 0)
            {
                w = -w;
                x = x - w;
            }

            return new Rectangle(x, y, w, h);
        }

        return rect;
    }
}
