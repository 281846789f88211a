/*
 * Reads, writes and draws a metafile record that maps a source bitmap onto three destination
 * points, and also carries a mask bitmap. readData parses a fixed 132-byte block holding the
 * frame, three source points, destination rectangle, transform, background colour, usage values, a
 * point and the offsets and sizes of both bitmaps, checks all four bitmap ranges, builds imgSrc
 * and imgMask, and finally derives destPoints by sending three corners of dstRect through
 * transform. writeData writes the block back and recomputes the offsets so the source bitmap
 * follows the block and the mask follows the source. renderCore draws from points to destPoints,
 * so readData must have run.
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
import java.awt.geom.Point2D;
import java.io.IOException;

public final class PolygonShapeRecord extends Record {
    Rectangle frame;

    // first 3 points
    Point[] points = new Point[3];

    // destination
    Rectangle dstRect;
    /**
     * Derived only in readData and never written out: top-left, top-right and bottom-left of
     * dstRect after transform.
     */
    Point2D[] destPoints;

    AffineTransform transform;
    Color bkColor;
    /**
     * usageSrc and maskUsageSrc are stored and written back as read.
     */
    int usageSrc;
    BmpImage imgSrc;
    Point point;
    int maskUsageSrc;
    BmpImage imgMask;

    @Override
    public void readData(byte[] buffer, int offset, int recordSize) throws GraphicsException, IOException {
        // Stored bitmap offsets count from 8 bytes before offset, the same base writeData uses.
        int recStart = offset - 8;

        frame = ByteUtils.readRectangle(buffer, offset);
        offset += 4 * Integer.BYTES;

        // Exactly three source points, 8 bytes each, fill the preallocated array in order.
        for (int i = 0; i < 3; i++) {
            points[i] = ByteUtils.readPoint(buffer, offset);
            offset += 8;
        }

        dstRect = new Rectangle(
                ByteUtils.readPoint(buffer, offset), // destPoint
                ByteUtils.readDimension(buffer, offset + 8)); // destSize;
        offset += 8 + 8;

        transform = ByteUtils.readAffineTransform(buffer, offset);
        offset += 6 * Float.BYTES;

        bkColor = ByteUtils.readColor(buffer, offset);
        offset += Integer.BYTES;

        usageSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        point = ByteUtils.readPoint(buffer, offset);
        offset += 8;

        maskUsageSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiOffsetMask = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiSizeMask = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsOffsetMask = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsSizeMask = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        // All four ranges are validated before either bitmap is built, so a bad mask range fails
        // the record before the source bitmap is read.
        checkRange(buffer, recStart, bmiOffsetSrc, bmiSizeSrc);
        checkRange(buffer, recStart, bitsOffsetSrc, bitsSizeSrc);
        checkRange(buffer, recStart, bmiOffsetMask, bmiSizeMask);
        checkRange(buffer, recStart, bitsOffsetMask, bitsSizeMask);

        imgSrc = new BmpImage();
        imgSrc.read(buffer, recStart + bmiOffsetSrc, bmiSizeSrc, recStart + bitsOffsetSrc, bitsSizeSrc);

        imgMask = new BmpImage();
        imgMask.read(buffer, recStart + bmiOffsetMask, bmiSizeMask, recStart + bitsOffsetMask, bitsSizeMask);

        // dstRect x 10, y 20, width 30, height 40 gives (10,20), (40,20) and (10,60); a transform
        // scaling by 2 then turns them into (20,40), (80,40) and (20,120).
        this.destPoints = new Point2D[]{
                new Point2D.Float(this.dstRect.x, this.dstRect.y),
                new Point2D.Float(this.dstRect.x + this.dstRect.width, this.dstRect.y),
                new Point2D.Float(this.dstRect.x, this.dstRect.y + this.dstRect.height)
        };
        // Transforms the three points in place, reading and writing the same array from index 0.
        this.transform.transform(this.destPoints, 0, this.destPoints, 0, 3);
    }

    /**
     * Long arithmetic keeps recStart + start from wrapping; negative start or size, or an end past
     * buffer.length, throws IOException.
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
        return 79;
    }

    /**
     * 132 is 16 frame, 24 for three points, 16 destination, 24 transform, 4 colour, 4 usage, 16
     * source bitmap fields, 8 point, 4 mask usage and 16 mask bitmap fields.
     */
    @Override
    public int getDataSize() {
        // fixed part of the record data plus both bitmaps
        return 132 +
                (this.imgSrc != null ? this.imgSrc.getSize() : 0) +
                (this.imgMask != null ? this.imgMask.getSize() : 0);
    }

    @Override
    public int writeData(byte[] buffer, int offset) {
        // Same base as readData, so offsets written here read back to the same bitmap bytes.
        int recStart = offset - 8;

        ByteUtils.writeRectangle(buffer, offset, this.frame);
        offset += 4 * Integer.BYTES;

        for (int i = 0; i < 3; i++) {
            ByteUtils.writePoint(buffer, offset, this.points[i]);
            offset += 8;
        }

        ByteUtils.writePoint(buffer, offset, this.dstRect.getLocation());
        offset += 8;
        ByteUtils.writeDimension(buffer, offset, this.dstRect.getSize());
        offset += 8;

        // image transform
        ByteUtils.writeAffineTransform(buffer, offset, this.transform);
        offset += 6 * Float.BYTES;

        // background color
        ByteUtils.writeColor(buffer, offset, this.bkColor);
        offset += Integer.BYTES;

        ByteUtils.writeInt(buffer, offset, this.usageSrc);
        offset += Integer.BYTES;

        // Each bitmap's four fields stay zero when that image is null.
        int dibOffsetSrc = 0;
        int dibHeaderSizeSrc = 0;
        int dibOffsetBitsSrc = 0;
        int dibSizeBitsSrc = 0;
        // 140 is 8 plus the 132-byte block, the first byte after it; the header is taken as image
        // size minus bits, with bits right after it.
        if (this.imgSrc != null) {
            // DIB header
            dibOffsetSrc = 140;
            dibHeaderSizeSrc = this.imgSrc.getSize() - this.imgSrc.getBitsSize();
            dibOffsetBitsSrc = dibOffsetSrc + dibHeaderSizeSrc;
            dibSizeBitsSrc = this.imgSrc.getBitsSize();
        }

        int dibOffsetMask = 0;
        int dibHeaderSizeMask = 0;
        int dibOffsetBitsMask = 0;
        int dibSizeBitsMask = 0;
        // The mask starts right after the source header and bits: a 40-byte header with 1024 bits
        // puts it at 140 + 40 + 1024 = 1204, and with no source image it starts at 140.
        if (this.imgMask != null) {
            // DIB header
            dibOffsetMask = 140 + dibHeaderSizeSrc + dibSizeBitsSrc;
            dibHeaderSizeMask = this.imgMask.getSize() - this.imgMask.getBitsSize();
            dibOffsetBitsMask = dibOffsetMask + dibHeaderSizeMask;
            dibSizeBitsMask = this.imgMask.getBitsSize();
        }

        ByteUtils.writeInt(buffer, offset, dibOffsetSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibHeaderSizeSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibOffsetBitsSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibSizeBitsSrc);
        offset += Integer.BYTES;

        ByteUtils.writePoint(buffer, offset, this.point);
        offset += 8;

        ByteUtils.writeInt(buffer, offset, this.maskUsageSrc);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibOffsetMask);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibHeaderSizeMask);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibOffsetBitsMask);
        offset += Integer.BYTES;
        ByteUtils.writeInt(buffer, offset, dibSizeBitsMask);
        offset += Integer.BYTES;

        // Source then mask, the order the offsets above assume; the returned offset is the byte
        // after the last one written.
        if (null != this.imgSrc) {
            offset = this.imgSrc.write(buffer, offset);
        }
        if (null != this.imgMask) {
            offset = this.imgMask.write(buffer, offset);
        }
        return offset;
    }

    /**
     * destPoints exists only once readData has computed it from dstRect and transform.
     */
    @Override
    protected void renderCore(MetafileContext context, Metafile2 emfPlusImage, int i) throws GraphicsException {
        context.drawImageToPoints(this.imgSrc.getBitmap(), this.points, this.destPoints);
    }
}
