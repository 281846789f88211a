/*
 * Parses, serializes and renders a record that carries three points, a transform and two bitmaps.
 * The fixed body is 132 bytes, and both bitmaps follow it back to back. read takes the fixed
 * fields in wire order, range-checks each bitmap and copies it from offsets relative to the record
 * start, then maps three corners of bounds through the transform. write repeats the layout and
 * places the second bitmap's offsets after the first bitmap's bytes. processRecord passes only the
 * first bitmap's image, the three points and the transformed corners to the renderer's
 * drawImageQuad.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.IOException;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;

public final class ComplexRegionRecord extends Record {
    Rectangle bounds;
    /**
     * Always three entries, read and written by fixed loops of three.
     */
    Point[] points = new Point[3];
    Rectangle destRect;
    AffineTransform transform;
    Color color;
    int colorRef;
    BmpImage firstData;
    Point origin;
    int mode;
    BmpImage secondData;
    /**
     * Set only by read: the top-left, top-right and bottom-left corners of bounds after the
     * transform is applied.
     */
    Point2D[] transformedPoints;
    
    public ComplexRegionRecord() {
    }
    
    @Override
    public void read(byte[] input, int pos, int len) throws FormatException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        final int startPos = pos - 8;
        bounds = BinaryIo.readRectangle(input, pos);
        pos += 16;
        // The three points take 24 bytes, 8 each.
        for (int i = 0; i < 3; i++) {
            points[i] = BinaryIo.readPoint(input, pos);
            pos += 8;
        }
        Point loc = BinaryIo.readPoint(input, pos);
        pos += 8;
        Dimension size = BinaryIo.readDimension(input, pos);
        pos += 8;
        destRect = new Rectangle(loc, size);
        transform = BinaryIo.readTransform(input, pos);
        pos += 24;
        color = BinaryIo.readColor(input, pos);
        pos += 4;
        colorRef = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBMI1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBMI1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBits1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBits1 = BinaryIo.readInt(input, pos);
        pos += 4;
        // origin and mode sit between the two groups of bitmap descriptors, so they must be read
        // here to keep the later offsets aligned with the wire layout.
        origin = BinaryIo.readPoint(input, pos);
        pos += 8;
        mode = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBMI2 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBMI2 = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBits2 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBits2 = BinaryIo.readInt(input, pos);
        pos += 4;
        // Each bitmap's offsets are rebased to buffer positions and checked before that bitmap's
        // BmpImage is built; a failing second check throws after the first bitmap has already been
        // copied.
        ofsBMI1 += startPos;
        checkRange(input, ofsBMI1, lenBMI1);
        checkRange(input, ofsBits1 + startPos, lenBits1);
        firstData = new BmpImage();
        firstData.copyRawBitmap(input, ofsBMI1, lenBMI1, ofsBits1 + startPos, lenBits1);
        ofsBMI2 += startPos;
        checkRange(input, ofsBMI2, lenBMI2);
        checkRange(input, ofsBits2 + startPos, lenBits2);
        secondData = new BmpImage();
        secondData.copyRawBitmap(input, ofsBMI2, lenBMI2, ofsBits2 + startPos, lenBits2);
        // With bounds (10, 20, 30, 40) and an identity transform, the corners are (10, 20), (40,
        // 20) and (10, 60); the transform writes its results back into the same array.
        transformedPoints = new Point2D[] { new Point2D.Float(bounds.x, bounds.y), new Point2D.Float(bounds.x + bounds.width, bounds.y),
            new Point2D.Float(bounds.x, bounds.y + bounds.height) };
        transform.transform(transformedPoints, 0, transformedPoints, 0, 3);
    }


    @Override
    public int getType() {
        return 79;
    }


    @Override
    public int getBodySize() {
        // 132 fixed bytes plus the bytes of each bitmap that is present.
        return 132 + (firstData != null ? firstData.getByteCount() : 0) + (secondData != null ? secondData.getByteCount() : 0);
    }


    @Override
    public int write(byte[] output, int pos) {
        final int startPos = pos - 8;
        BinaryIo.writeRectangle(output, pos, bounds);
        pos += 16;
        for (int i = 0; i < 3; i++) {
            BinaryIo.writePoint(output, pos, points[i]);
            pos += 8;
        }
        BinaryIo.writePoint(output, pos, destRect.getLocation());
        pos += 8;
        BinaryIo.writeDimension(output, pos, destRect.getSize());
        pos += 8;
        BinaryIo.writeTransform(output, pos, transform);
        pos += 24;
        BinaryIo.writeColor(output, pos, color);
        pos += 4;
        BinaryIo.writeInt(output, pos, colorRef);
        pos += 4;
        int hdrOffset1 = 0, hdrSize1 = 0, bitsOffset1 = 0, bitsSize1 = 0;
        if (firstData != null) {
            // 140 is the 8 bytes before the body plus the 132 fixed body bytes.
            hdrOffset1 = 140;
            hdrSize1 = firstData.getHeaderSize();
            bitsOffset1 = hdrOffset1 + hdrSize1;
            bitsSize1 = firstData.getPixelDataLength();
        }
        int hdrOffset2 = 0, hdrSize2 = 0, bitsOffset2 = 0, bitsSize2 = 0;
        if (secondData != null) {
            // The second bitmap starts where the first ends: a first bitmap with a 40-byte header
            // and 400 pixel bytes puts it at 580, and with no first bitmap both sizes are zero, so
            // it starts at 140.
            hdrOffset2 = 140 + hdrSize1 + bitsSize1;
            hdrSize2 = secondData.getHeaderSize();
            bitsOffset2 = hdrOffset2 + hdrSize2;
            bitsSize2 = secondData.getPixelDataLength();
        }
        BinaryIo.writeInt(output, pos, hdrOffset1);
        pos += 4;
        BinaryIo.writeInt(output, pos, hdrSize1);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsOffset1);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsSize1);
        pos += 4;
        BinaryIo.writePoint(output, pos, origin);
        pos += 8;
        BinaryIo.writeInt(output, pos, mode);
        pos += 4;
        BinaryIo.writeInt(output, pos, hdrOffset2);
        pos += 4;
        BinaryIo.writeInt(output, pos, hdrSize2);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsOffset2);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsSize2);
        pos += 4;
        // The copy order, first bitmap then second, must match the offsets computed above.
        if (firstData != null) {
            pos = firstData.copyDibTo(output, pos);
        }
        if (secondData != null) {
            pos = secondData.copyDibTo(output, pos);
        }
        return pos;
    }


    /**
     * Processes the record in a graphics renderer.
     * 
     * @param g The graphics.
     * @param meta The Metafile.
     * @param recordIndex The index of the record in the metafile.
     * @throws FormatException2
     */
    @Override
    protected void processRecord(GraphicsRenderer g, Metafile2 meta, int recordIndex) throws FormatException2 {
        // Requires firstData and transformedPoints, both of which only read sets.
        g.drawImageQuad(firstData.getImage(), points, transformedPoints);
    }

    public BmpImage getFirstData() {
        return firstData;
    }

    /**
     * Checks against input.length - length, so offset plus length cannot overflow int; any
     * negative value is rejected.
     */
    private static void checkRange(byte[] input, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > input.length - length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }
}
