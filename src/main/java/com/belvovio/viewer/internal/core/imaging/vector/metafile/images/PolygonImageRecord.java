/*
 * Parses a record that maps an embedded bitmap onto a parallelogram and renders it through the
 * context's drawParallelogram. read decodes a 132-byte parameter block with three corner points, a
 * destination rectangle, a transform and two bitmap descriptors, checks and decodes both bitmaps,
 * then transforms three corners of the destination rectangle. renderContent passes the first
 * bitmap, the stored corners and the transformed corners to the context.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

/**
 * Record that draws an image into a parallelogram.
 * 
 */
public final class PolygonImageRecord extends Record
{
    Rectangle clipRect;
    /**
     * Fixed at three entries; read fills them in order, 8 bytes each, so the array length sets how
     * far the parser advances.
     */
    Point[] parallelogramPoints = new Point[3];

    Rectangle destRect;
    /**
     * Top-left, top-right and bottom-left corners of destRect after matrix is applied, set at the
     * end of read.
     */
    Point2D[] transformedPoints;
    AffineTransform matrix;
    Color color;
    int flags;
    BmpImage image;

    Point maskOrigin;
    int maskFlags;
    BmpImage secondaryImage;

    @Override
    public int getRecordType()
    {
        return 79;
    }

    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException
    {
        // Image offsets are counted from 8 bytes before the record data.
        int dataOffset = offset - 8;

        clipRect = DataReader.readRectangle(data, offset);
        offset += 16;

        for (int i = 0; i < parallelogramPoints.length; i++)
        {
            parallelogramPoints[i] = DataReader.readPoint(data, offset);
            offset += 8;
        }

        Point metaOrigin = DataReader.readPoint(data, offset);
        offset += 8;

        Dimension metaSize = DataReader.readSize(data, offset);
        offset += 8;

        destRect = new Rectangle(metaOrigin, metaSize);

        matrix = DataReader.readTransform(data, offset);
        offset += 24;

        color = DataReader.readColor(data, offset);
        offset += 4;

        flags = DataReader.readInt(data, offset);
        offset += 4;

        int imageOffset = DataReader.readInt(data, offset);
        offset += 4;
        int imageLength = DataReader.readInt(data, offset);
        offset += 4;

        int imagePalOffset = DataReader.readInt(data, offset);
        offset += 4;
        int imagePalLength = DataReader.readInt(data, offset);
        offset += 4;

        maskOrigin = DataReader.readPoint(data, offset);
        offset += 8;

        maskFlags = DataReader.readInt(data, offset);
        offset += 4;

        int secondaryImageOffset = DataReader.readInt(data, offset);
        offset += 4;
        int secondaryImageLength = DataReader.readInt(data, offset);
        offset += 4;

        int secondaryPalOffset = DataReader.readInt(data, offset);
        offset += 4;
        int secondaryPalLength = DataReader.readInt(data, offset);
        offset += 4;

        int imagePos = dataOffset + imageOffset;
        checkRange(data, imagePos, imageLength);
        checkRange(data, dataOffset + imagePalOffset, imagePalLength);
        image = new BmpImage();
        image.readDib(data, imagePos, imageLength, dataOffset + imagePalOffset, imagePalLength);

        int secondaryImagePos = dataOffset + secondaryImageOffset;
        checkRange(data, secondaryImagePos, secondaryImageLength);
        checkRange(data, dataOffset + secondaryPalOffset, secondaryPalLength);
        secondaryImage = new BmpImage();
        secondaryImage.readDib(data, secondaryImagePos, secondaryImageLength, dataOffset + secondaryPalOffset, secondaryPalLength);

        // Three corners fix a parallelogram; with destRect (0, 0, 10, 5) and an identity matrix
        // they stay (0, 0), (10, 0) and (0, 5). The transform writes its results back into the
        // same array.
        Point2D src = new Point2D.Float(destRect.x, destRect.y);
        Point2D dst = new Point2D.Float(destRect.x + destRect.width, destRect.y);
        Point2D ptr = new Point2D.Float(destRect.x, destRect.y + destRect.height);
        transformedPoints = new Point2D[] {src, dst, ptr};
        matrix.transform(transformedPoints , 0, transformedPoints, 0, 3);

    }

    /**
     * Zero length passes at any position; otherwise pos must satisfy 0 <= pos <= data.length -
     * length, a form that keeps pos + length from overflowing.
     */
    private static void checkRange(byte[] data, int pos, int length) throws IOException
    {
        if (length < 0 || (length > 0 && (pos < 0 || pos > data.length - length)))
        {
            throw new IOException("Image data out of range");
        }
    }

    /**
     * Needs read to have run, since image and transformedPoints are null before it.
     */
    @Override
    protected void renderContent(EmfRenderContext context, Metafile2 metafile, int flags) throws EmfException
    {
        context.drawParallelogram(image.getImage(), parallelogramPoints, transformedPoints);
    }
}
