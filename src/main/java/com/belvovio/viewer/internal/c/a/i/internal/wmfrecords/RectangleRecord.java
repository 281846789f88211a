/*
 * Parses, serializes and renders a record holding one bitmap placed at an origin: a 92-byte fixed
 * body followed by the bitmap header and pixel data. read rebuilds the destination rectangle,
 * keeps a raster operation and two further integers, and copies the range-checked bitmap into a
 * BmpImage. write repeats the same layout with recomputed bitmap offsets. processRecord draws the
 * image at origin with the destination rectangle's size and no source rectangle, using a fixed
 * raster operation rather than the stored one.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;

public final class RectangleRecord extends Record {
    Rectangle bounds;
    Point origin;
    Rectangle destRect;
    AffineTransform transform;
    int rasterOp;
    int dataOffset;
    int dataSize;
    BmpImage data;

    public RectangleRecord() {
    }

    @Override
    public void read(byte[] input, int pos, int len) throws FormatException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        final int startPos = pos - 8;
        // Field order here is the wire order, and write mirrors it exactly, including the trailing
        // three integers.
        bounds = BinaryIo.readRectangle(input, pos);
        pos += 16;
        origin = BinaryIo.readPoint(input, pos);
        pos += 8;
        Point point = BinaryIo.readPoint(input, pos);
        pos += 8;
        Dimension size = BinaryIo.readDimension(input, pos);
        pos += 8;
        destRect = new Rectangle(point, size);
        transform = BinaryIo.readTransform(input, pos);
        pos += 24;
        int ofsBMI1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBMI1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBits1 = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBits1 = BinaryIo.readInt(input, pos);
        pos += 4;
        rasterOp = BinaryIo.readInt(input, pos);
        pos += 4;
        // dataSize is read before dataOffset and write keeps that order, so both round-trip
        // unchanged; neither is used to locate the bitmap.
        dataSize = BinaryIo.readInt(input, pos);
        pos += 4;
        dataOffset = BinaryIo.readInt(input, pos);
        pos += 4;
        // The bitmap offsets are relative to the record start, so they are rebased to buffer
        // positions before checking and copying.
        ofsBMI1 += startPos;
        checkRange(input, ofsBMI1, lenBMI1);
        checkRange(input, ofsBits1 + startPos, lenBits1);
        data = new BmpImage();
        data.copyRawBitmap(input, ofsBMI1, lenBMI1, ofsBits1 + startPos, lenBits1);
    }


    @Override
    public int getType() {
        return 80;
    }


    @Override
    public int getBodySize() {
        // 92 = 16 + 3 * 8 + 24 + 7 * 4, the fixed fields write emits before the bitmap.
        return 92 + (data != null ? data.getByteCount() : 0);
    }


    @Override
    public int write(byte[] output, int pos) {
        final int startPos = pos - 8;
        BinaryIo.writeRectangle(output, pos, bounds);
        pos += 16;
        BinaryIo.writePoint(output, pos, origin);
        pos += 8;
        BinaryIo.writePoint(output, pos, destRect.getLocation());
        pos += 8;
        BinaryIo.writeDimension(output, pos, destRect.getSize());
        pos += 8;
        BinaryIo.writeTransform(output, pos, transform);
        pos += 24;
        int hdrOffset1 = 0, hdrSize1 = 0, bitsOffset1 = 0, bitsSize1 = 0;
        if (data != null) {
            // 100 is the 8 bytes before the body plus the 92 fixed body bytes; the pixels follow
            // directly after the header.
            hdrOffset1 = 100;
            hdrSize1 = data.getHeaderSize();
            bitsOffset1 = hdrOffset1 + hdrSize1;
            bitsSize1 = data.getPixelDataLength();
        }
        BinaryIo.writeInt(output, pos, hdrOffset1);
        pos += 4;
        BinaryIo.writeInt(output, pos, hdrSize1);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsOffset1);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsSize1);
        pos += 4;
        BinaryIo.writeInt(output, pos, rasterOp);
        pos += 4;
        BinaryIo.writeInt(output, pos, dataSize);
        pos += 4;
        BinaryIo.writeInt(output, pos, dataOffset);
        pos += 4;
        // With no bitmap, the record ends after the fixed body and all four descriptors are zero.
        if (data != null) {
            pos = data.copyDibTo(output, pos);
        }
        return pos;
    }

    @Override
    protected void processRecord(GraphicsRenderer g, Metafile2 meta, int recordIndex) throws FormatException2 {
        // 13369376 is the SRCCOPY raster operation
        g.drawBitmap(13369376, data.getImage(), new Rectangle(origin, destRect.getSize()), null);
    }

    public BmpImage getData() {
        return data;
    }

    /**
     * Checks against input.length - length, so offset plus length cannot overflow int; with a
     * 100-byte buffer and length 10, offset 90 passes and 91 throws.
     */
    private static void checkRange(byte[] input, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > input.length - length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }
}
