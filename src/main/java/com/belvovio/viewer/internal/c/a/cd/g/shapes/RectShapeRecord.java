/*
 * Reads, writes and draws a metafile record that copies a source rectangle of one bitmap into a
 * destination rectangle using a stored flags value. The fixed 100-byte block keeps the source
 * location early but the source size last, after the bitmap offsets, so readData holds the point
 * in a local until the size arrives and then forms srcRect. readData checks the bitmap ranges
 * before building imgSrc, writeData writes the same layout and appends the bitmap, and renderCore
 * passes flags, dstRect and srcRect to drawImageToRect.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class RectShapeRecord extends Record {
    Rectangle frame;
    Rectangle dstRect;
    /**
     * Passed unchanged as the first argument of drawImageToRect.
     */
    int flags;
    Rectangle srcRect;
    AffineTransform transform;
    Color bkColor;
    int usageSrc;
    BmpImage imgSrc;

    @Override
    public void readData(byte[] buffer, int offset, int recordSize) throws GraphicsException, IOException {
        // Stored bitmap offsets count from 8 bytes before offset.
        int recStart = offset - 8;

        this.frame = ByteUtils.readRectangle(buffer, offset);
        offset += 4 * Integer.BYTES;

        this.dstRect = new Rectangle(
                ByteUtils.readPoint(buffer, offset), // destPoint
                ByteUtils.readDimension(buffer, offset + 8)); // destSize
        offset += 8 + 8;
        this.flags = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        // Held in a local because the matching size only follows the bitmap fields.
        Point srcPt = ByteUtils.readPoint(buffer, offset);
        offset += 8;

        this.transform = ByteUtils.readAffineTransform(buffer, offset);
        offset += 6 * Float.BYTES;

        this.bkColor = ByteUtils.readColor(buffer, offset);
        offset += Integer.BYTES;

        this.usageSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        // srcPt (5,5) with a size of 20 by 10 gives a rectangle spanning x 5 to 25 and y 5 to 15.
        this.srcRect = new Rectangle(
                srcPt,
                ByteUtils.readDimension(buffer, offset));
        offset += Float.BYTES + Float.BYTES;

        checkRange(buffer, recStart, bmiOffsetSrc, bmiSizeSrc);
        checkRange(buffer, recStart, bitsOffsetSrc, bitsSizeSrc);

        this.imgSrc = new BmpImage();
        this.imgSrc.read(buffer, recStart + bmiOffsetSrc, bmiSizeSrc, recStart + bitsOffsetSrc, bitsSizeSrc);
    }

    /**
     * Long arithmetic stops recStart + start from wrapping; any negative value or an end past
     * buffer.length throws.
     */
    private static void checkRange(byte[] buffer, int recStart, int start, int size) throws IOException {
        long from = (long) recStart + start;
        if (start < 0 || size < 0 || from < 0 || from + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the metafile buffer");
        }
    }

    @Override
    public int getType() {
        // record type
        return 77;
    }

    /**
     * 100 is 16 frame, 16 destination, 4 flags, 8 source point, 24 transform, 4 colour, 4 usage,
     * 16 bitmap fields and 8 source size.
     */
    @Override
    public int getDataSize() {
        // fixed part of the record data plus the bitmap
        return 100 + (this.imgSrc != null ? this.imgSrc.getSize() : 0);
    }

    @Override
    public int writeData(byte[] buffer, int offset) {
        int recStart = offset - 8;

        ByteUtils.writeRectangle(buffer, offset, this.frame);
        offset += 4 * Integer.BYTES;

        ByteUtils.writePoint(buffer, offset, this.dstRect.getLocation());
        offset += 8;
        ByteUtils.writeDimension(buffer, offset, this.dstRect.getSize());
        offset += 8;

        ByteUtils.writeInt(buffer, offset, this.flags);
        offset += Integer.BYTES;

        // source (image) Point.
        ByteUtils.writePoint(buffer, offset, this.srcRect.getLocation());
        offset += 8;

        // image transform
        ByteUtils.writeAffineTransform(buffer, offset, this.transform);
        offset += 6 * Float.BYTES;

        // background color
        ByteUtils.writeColor(buffer, offset, this.bkColor);
        offset += Integer.BYTES;

        ByteUtils.writeInt(buffer, offset, this.usageSrc);
        offset += Integer.BYTES;

        // All four bitmap fields stay zero when imgSrc is null.
        int dibOffsetSrc = 0;
        int dibHeaderSizeSrc = 0;
        int dibOffsetBitsSrc = 0;
        int dibSizeBitsSrc = 0;
        // 108 is 8 plus the 100-byte block; header size comes from getHeaderSize and the bits are
        // placed directly after the header.
        if (this.imgSrc != null) {
            // DIB header
            dibOffsetSrc = 108;
            dibHeaderSizeSrc = this.imgSrc.getHeaderSize();
            dibOffsetBitsSrc = dibOffsetSrc + dibHeaderSizeSrc;
            dibSizeBitsSrc = this.imgSrc.getBitsSize();
        }

        ByteUtils.writeInt(buffer, offset, dibOffsetSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibHeaderSizeSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibOffsetBitsSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibSizeBitsSrc);
        offset += Integer.BYTES;

        // Source size goes last in the fixed block, mirroring where readData takes it from.
        ByteUtils.writeDimension(buffer, offset, this.srcRect.getSize());
        offset += Float.BYTES + Float.BYTES;

        // The bitmap follows the fixed block, and its write returns the offset after its last
        // byte.
        return this.imgSrc.write(buffer, offset);
    }

    @Override
    protected void renderCore(MetafileContext context, Metafile2 emfPlusImage, int i) throws GraphicsException {
        // Unlike the arc record, the whole dstRect and the srcRect are passed along with the
        // stored flags.
        context.drawImageToRect(this.flags, imgSrc.getBitmap(), this.dstRect, this.srcRect);
    }
}
