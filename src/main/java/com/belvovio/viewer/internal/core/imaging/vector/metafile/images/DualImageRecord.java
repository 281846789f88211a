/*
 * Parses a record carrying a clip rectangle, a destination rectangle, drawing parameters and two
 * embedded bitmaps, a mask image and a secondary image, each with its own palette range. read
 * walks a fixed 120-byte parameter block, then checks each bitmap and palette range against the
 * buffer before handing it to BmpImage.readDib. DualImageRecord does not override renderContent,
 * so playing it draws nothing through Record's empty default.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

/**
 * Record with two images.
 * 
 */
public final class DualImageRecord extends Record
{
    Rectangle clipRect;
    Rectangle destRect;
    int imageType;

    Point origin;
    AffineTransform matrix;
    Color color;
    int flags;
    BmpImage maskImage;

    Point maskOrigin;
    int maskFlags;
    BmpImage secondaryImage;

    /**
     * Layout is clip rectangle 16 bytes, origin 8, size 8, image type 4, origin 8, transform 24,
     * colour 4, flags 4, four ints for mask image and palette, mask origin 8, mask flags 4, then
     * four ints for secondary image and palette; len is not consulted.
     */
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
        imageType = DataReader.readInt(data, offset);
        offset += 4;

        origin = DataReader.readPoint(data, offset);
        offset += 8;

        matrix = DataReader.readTransform(data, offset);
        offset += 24;

        color = DataReader.readColor(data, offset);
        offset += 4;

        flags = DataReader.readInt(data, offset);
        offset += 4;

        int maskImageOffset = DataReader.readInt(data, offset);
        offset += 4;
        int maskImageLength = DataReader.readInt(data, offset);
        offset += 4;

        int maskPalOffset = DataReader.readInt(data, offset);
        offset += 4;
        int maskPalLength = DataReader.readInt(data, offset);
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

        // Stored offsets count from 8 bytes before the record data, so with offset 108 a mask
        // offset of 100 points at byte 200.
        int maskImagePos = dataOffset + maskImageOffset;
        checkRange(data, maskImagePos, maskImageLength);
        checkRange(data, dataOffset + maskPalOffset, maskPalLength);
        maskImage = new BmpImage();
        maskImage.readDib(data, maskImagePos, maskImageLength, dataOffset + maskPalOffset, maskPalLength);

        int secondaryImagePos = dataOffset + secondaryImageOffset;
        checkRange(data, secondaryImagePos, secondaryImageLength);
        checkRange(data, dataOffset + secondaryPalOffset, secondaryPalLength);
        secondaryImage = new BmpImage();
        secondaryImage.readDib(data, secondaryImagePos, secondaryImageLength, dataOffset + secondaryPalOffset, secondaryPalLength);
    }

    /**
     * A zero length passes at any position; otherwise the range must fit the buffer, tested as pos
     * > data.length - length so pos + length cannot overflow; with 500 bytes, pos 480 and length
     * 30 throw.
     */
    private static void checkRange(byte[] data, int pos, int length) throws IOException
    {
        if (length < 0 || (length > 0 && (pos < 0 || pos > data.length - length)))
        {
            throw new IOException("Image data out of range");
        }
    }

    @Override
    public int getRecordType()
    {
        return 78;
    }
}
