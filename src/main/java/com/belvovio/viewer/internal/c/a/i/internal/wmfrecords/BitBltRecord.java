/*
 * Parses, serializes and renders a bitmap block-transfer record: a fixed 100-byte body followed by
 * a bitmap header and its pixel data. read walks the body in wire order, builds the destination
 * and source rectangles from separate point and size fields, then range-checks the bitmap and
 * copies it into a BmpImage. write emits the same layout in the same order and recomputes the
 * bitmap offsets, so getBodySize must stay in step with it. processRecord passes the raster
 * operation, the decoded image and both rectangles to the renderer.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import java.awt.Color;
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

public final class BitBltRecord extends Record {
    Rectangle bounds;
    Rectangle destRect;
    int rasterOp;
    Rectangle srcRect;
    AffineTransform transform;
    Color color;
    int colorRef;
    BmpImage data;

    public BitBltRecord() {
    }

    /**
     * Builds a record for drawing an existing bitmap; bounds reuses the destination rectangle and
     * colorRef keeps its default of zero.
     */
    public BitBltRecord(BmpImage data, Rectangle srcRect, Rectangle destRect) {
        this.data = data;
        this.destRect = destRect;
        this.bounds = destRect;
        this.srcRect = srcRect;
        this.transform = new AffineTransform();
        // SRCCOPY raster operation
        this.rasterOp = 13369376;
        this.color = Color.BLACK;
    }


    @Override
    public void read(byte[] input, int pos, int len) throws FormatException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        final int startPos = pos - 8;
        // Field order here is the wire order, and write mirrors it exactly, so adding or moving a
        // field means changing both methods and the fixed size of 100.
        bounds = BinaryIo.readRectangle(input, pos);
        pos += 16;
        Point point = BinaryIo.readPoint(input, pos);
        pos += 8;
        Dimension size = BinaryIo.readDimension(input, pos);
        pos += 8;
        destRect = new Rectangle(point, size);
        rasterOp = BinaryIo.readInt(input, pos);
        pos += 4;
        Point ptSrc = BinaryIo.readPoint(input, pos);
        pos += 8;
        transform = BinaryIo.readTransform(input, pos);
        pos += 24;
        color = BinaryIo.readColor(input, pos);
        pos += 4;
        colorRef = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBMI = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBMI = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBits = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBits = BinaryIo.readInt(input, pos);
        pos += 4;
        // The source size sits after the four bitmap descriptors, so the source rectangle can only
        // be built here, from the point read earlier.
        srcRect = new Rectangle(ptSrc, BinaryIo.readDimension(input, pos));
        pos += 8;
        // Offsets become absolute buffer positions before the range check; with startPos 1000 and
        // ofsBMI 108, the header is checked at 1108.
        ofsBMI += startPos;
        checkRange(input, ofsBMI, lenBMI);
        checkRange(input, ofsBits + startPos, lenBits);
        data = new BmpImage();
        data.copyRawBitmap(input, ofsBMI, lenBMI, ofsBits + startPos, lenBits);
    }

    @Override
    public int getType() {
        return 77;
    }


    @Override
    public int getBodySize() {
        // 100 is the sum of every advance write makes before the bitmap, plus whatever bytes the
        // bitmap adds.
        return 100 + (data != null ? data.getByteCount() : 0);
    }


    @Override
    public int write(byte[] output, int pos) {
        final int startPos = pos - 8;
        BinaryIo.writeRectangle(output, pos, bounds);
        pos += 16;
        BinaryIo.writePoint(output, pos, destRect.getLocation());
        pos += 8;
        BinaryIo.writeDimension(output, pos, destRect.getSize());
        pos += 8;
        BinaryIo.writeInt(output, pos, rasterOp);
        pos += 4;
        BinaryIo.writePoint(output, pos, srcRect.getLocation());
        pos += 8;
        BinaryIo.writeTransform(output, pos, transform);
        pos += 24;
        BinaryIo.writeColor(output, pos, color);
        pos += 4;
        BinaryIo.writeInt(output, pos, colorRef);
        pos += 4;
        int hdrOffset = 0, hdrSize = 0, bitsOffset = 0, bitsSize = 0;
        // With no bitmap, all four descriptors stay zero and nothing follows the fixed body.
        if (data != null) {
            // 108 is the 8 bytes before the body plus the 100 fixed body bytes, so the header
            // lands right after the fixed fields and the pixels follow the header.
            hdrOffset = 108;
            hdrSize = data.getHeaderSize();
            bitsOffset = hdrOffset + hdrSize;
            bitsSize = data.getPixelDataLength();
        }
        BinaryIo.writeInt(output, pos, hdrOffset);
        pos += 4;
        BinaryIo.writeInt(output, pos, hdrSize);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsOffset);
        pos += 4;
        BinaryIo.writeInt(output, pos, bitsSize);
        pos += 4;
        BinaryIo.writeDimension(output, pos, srcRect.getSize());
        pos += 8;
        // copyDibTo returns the position just after the copied bytes, and that becomes the
        // returned end position.
        pos = data != null ? data.copyDibTo(output, pos) : pos;
        return pos;
    }

    @Override
    protected void processRecord(GraphicsRenderer g, Metafile2 meta, int recordIndex) throws FormatException2 {
        // Requires data to be non-null, which read or the three-argument constructor sets.
        g.drawBitmap(rasterOp, data.getImage(), destRect, srcRect);
    }

    public BmpImage getData() {
        return data;
    }

    /**
     * Compares offset against input.length - length instead of adding offset and length, so a
     * large length cannot overflow int; with a 100-byte buffer and length 10, offset 90 passes and
     * 91 throws.
     */
    private static void checkRange(byte[] input, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > input.length - length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }
}
