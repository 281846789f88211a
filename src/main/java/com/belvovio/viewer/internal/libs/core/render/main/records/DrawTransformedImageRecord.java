/*
 * Decodes a drawing record carrying three points, a rectangle, a transform and two bitmaps, the
 * second of which is read into mask. parse reads fixed-size fields in order, checks all four
 * bitmap ranges, decodes both bitmaps, and then maps three corners of destRect through the
 * transform. processBlock depends on that last step: it passes the image, the three stored points
 * and the mapped corners to the graphics, so it must not run before parse.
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
import java.awt.geom.Point2D;
import java.io.IOException;

/// <summary>
/// Record that draws a bitmap onto the corners of its rectangle mapped through the record's transform.
/// </summary>
public final class DrawTransformedImageRecord
    extends RecordBase
{
    Rectangle bounds;
    /**
     * Allocated with three slots up front; parse fills exactly three of them, reading 8 bytes for
     * each.
     */
    Point[] points = new Point[3];
    Rectangle destRect;
    Point2D[] transformedPoints;
    AffineTransform transform;
    Color backColor;
    int backMode;
    BmpImage image;
    Point offset;
    int usage;
    BmpImage mask;

    /// <summary>
    /// Gets the record type.
    /// </summary>
    @Override
    public int getRecordType()
    {
        return 79;
    }

    @Override
    public void parse(byte[] data, int offset, int length)
        throws ViewerException, IOException
    {
        // The bitmap and mask offsets are counted from here, 8 bytes before the first field read.
        int baseOffset = offset - 8;

        bounds = ByteReader.readRectangle(data, offset);
        offset += 16;

        for (int i = 0; i < 3; i++)
        {
            points[i] = ByteReader.readPoint(data, offset);
            offset += 8;
        }

        Point xformSrcPt = ByteReader.readPoint(data, offset);
        offset += 8;
        Dimension xformSrcSize = ByteReader.readDimension(data, offset);
        offset += 8;

        // destRect holds the point and size read just above; parse later maps its corners into
        // transformedPoints.
        destRect = new Rectangle(xformSrcPt, xformSrcSize);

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

        this.offset = ByteReader.readPoint(data, offset);
        offset += 8;

        usage = ByteReader.readInt(data, offset);
        offset += 4;

        int maskBmiOffSet = ByteReader.readInt(data, offset);
        offset += 4;
        int maskSize = ByteReader.readInt(data, offset);
        offset += 4;
        int maskBitsOffset = ByteReader.readInt(data, offset);
        offset += 4;
        int maskBitsSize = ByteReader.readInt(data, offset);
        offset += 4;

        // All four ranges are checked before either readDib call, so a bad mask range throws
        // IOException before any bitmap is decoded.
        checkRange(data, (long) baseOffset + bmiOffSet, bmiSize);
        checkRange(data, (long) baseOffset + bitsOffset, bitsSize);
        checkRange(data, (long) baseOffset + maskBmiOffSet, maskSize);
        checkRange(data, (long) baseOffset + maskBitsOffset, maskBitsSize);

        offset = baseOffset + bmiOffSet;
        image = new BmpImage();
        image.readDib(data, offset, bmiSize, baseOffset + bitsOffset, bitsSize);

        offset = baseOffset + maskBmiOffSet;
        mask = new BmpImage();
        mask.readDib(data, offset, maskSize, baseOffset + maskBitsOffset, maskBitsSize);

        // These are the top-left, top-right and bottom-left corners of destRect. For example, (10,
        // 20, 30, 40) gives (10, 20), (40, 20) and (10, 60).
        transformedPoints = new Point2D[] {
            new Point2D.Float(destRect.x, destRect.y),
            new Point2D.Float(destRect.x + destRect.width, destRect.y),
            new Point2D.Float(destRect.x, destRect.y + destRect.height)
        };

        // Replaces each corner with its image under transform, in the same array. With a transform
        // that doubles both axes, the example corners become (20, 40), (80, 40) and (20, 120).
        transform.transform(transformedPoints, 0, transformedPoints, 0, 3);
    }

    /**
     * Uses long so that the offset sum cannot wrap. A range ending exactly at data.length passes,
     * and a range ending one byte beyond it throws.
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
        graphics.drawTransformedImage(image.getImage(), points, transformedPoints);
    }
}
