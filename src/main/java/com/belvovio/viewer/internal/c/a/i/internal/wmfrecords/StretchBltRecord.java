/*
 * Parses, serializes and renders a bitmap stretch record: a 72-byte fixed body followed by the
 * bitmap header and pixel data. The destination point comes near the start of the body but its
 * size comes last, so read builds destRect only at the end, after range-checking and copying the
 * bitmap. write emits the same layout with recomputed bitmap offsets, and processRecord passes the
 * raster operation, the image and both rectangles to the renderer, which scales source to
 * destination.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.io.BinaryIo;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;

public final class StretchBltRecord extends Record {
    Rectangle bounds;
    Rectangle destRect;
    Rectangle srcRect;
    int srcWidth;
    int rasterOp;
    BmpImage data;
    
    public StretchBltRecord() {
    }
    
    /**
     * srcWidth keeps its default of zero here and is written out as zero.
     */
    public StretchBltRecord(BmpImage data, Rectangle srcRect, Rectangle destRect) {
        this.data = data;
        this.bounds = destRect;
        // SRCCOPY raster operation
        this.rasterOp = 13369376;
        this.srcRect = srcRect;
        this.destRect = destRect;
    }
    
    @Override
    public void read(byte[] input, int pos, int len) throws FormatException2, IOException {
        // bitmap offsets are relative to the record start, 8 bytes before the body
        final int startPos = pos - 8;
        bounds = BinaryIo.readRectangle(input, pos);
        pos += 16;
        Point point = BinaryIo.readPoint(input, pos);
        pos += 8;
        // The source point follows the destination point, and the size read next belongs to the
        // source rectangle.
        Point ptSrc = BinaryIo.readPoint(input, pos);
        pos += 8;
        Dimension size = BinaryIo.readDimension(input, pos);
        pos += 8;
        srcRect = new Rectangle(ptSrc, size);
        int ofsBMI = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBMI = BinaryIo.readInt(input, pos);
        pos += 4;
        int ofsBits = BinaryIo.readInt(input, pos);
        pos += 4;
        int lenBits = BinaryIo.readInt(input, pos);
        pos += 4;
        // srcWidth is only kept so that write can emit it back unchanged.
        srcWidth = BinaryIo.readInt(input, pos);
        pos += 4;
        rasterOp = BinaryIo.readInt(input, pos);
        pos += 4;
        size = BinaryIo.readDimension(input, pos);
        pos += 8;
        destRect = new Rectangle(point, size);
        // Offsets are relative to the record start, so they are rebased to buffer positions before
        // the range check; ofsBits is rebased inline.
        ofsBMI += startPos;
        checkRange(input, ofsBMI, lenBMI);
        checkRange(input, ofsBits + startPos, lenBits);
        data = new BmpImage();
        data.copyRawBitmap(input, ofsBMI, lenBMI, ofsBits + startPos, lenBits);
    }

    @Override
    public int getType() {
        return 81;
    }


    @Override
    public int getBodySize() {
        // 72 fixed bytes: 16 for bounds, 24 for the two points and the source size, 16 for the
        // bitmap descriptors, 8 for srcWidth and rasterOp, and 8 for the destination size.
        return 36 + 16 + 20 + (data != null ? data.getByteCount() : 0);
    }


    @Override
    public int write(byte[] output, int pos) {
        final int startPos = pos - 8;
        BinaryIo.writeRectangle(output, pos, bounds);
        pos += 16;
        BinaryIo.writePoint(output, pos, destRect.getLocation());
        pos += 8;
        BinaryIo.writePoint(output, pos, srcRect.getLocation());
        pos += 8;
        BinaryIo.writeDimension(output, pos, srcRect.getSize());
        pos += 8;
        int hdrOffset = 0, hdrSize = 0, bitsOffset = 0, bitsSize = 0;
        if (data != null) {
            // 80 is the 8 bytes before the body plus the 72 fixed body bytes.
            hdrOffset = 80;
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
        BinaryIo.writeInt(output, pos, srcWidth);
        pos += 4;
        BinaryIo.writeInt(output, pos, rasterOp);
        pos += 4;
        // The destination size is written last among the fixed fields, matching where read takes
        // it.
        BinaryIo.writeDimension(output, pos, destRect.getSize());
        pos += 8;
        pos = data != null ? data.copyDibTo(output, pos) : pos;
        return pos;
    }

    @Override
    protected void processRecord(GraphicsRenderer g, Metafile2 meta, int recordIndex) throws FormatException2 {
        // Requires data, set by read or the three-argument constructor.
        g.drawBitmap(rasterOp, data.getImage(), destRect, srcRect);
    }

    public BmpImage getData() {
        return data;
    }

    /**
     * Checks against input.length - length, so offset plus length cannot overflow int; any
     * negative offset or length throws.
     */
    private static void checkRange(byte[] input, int offset, int length) throws IOException {
        if (offset < 0 || length < 0 || offset > input.length - length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }
}
