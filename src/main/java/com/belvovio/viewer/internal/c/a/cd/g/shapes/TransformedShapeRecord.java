/*
 * Reads and writes a metafile record holding a frame, destination rectangle, flags, source point,
 * transform, background colour and two embedded bitmaps, source and mask. readData parses a fixed
 * 120-byte block, validates all four bitmap byte ranges against the buffer, and only then builds
 * imgSrc and imgMask. writeData emits the same block in the same order, recomputes the bitmap
 * offsets from the images it holds, and appends source then mask so those offsets match.
 * getDataSize has to equal the number of bytes writeData advances.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class TransformedShapeRecord extends Record {
    Rectangle frame;
    Rectangle dstRect;   // destination
    int flags;
    /**
     * A bare point; unlike the rectangle record, no source size follows the bitmap fields.
     */
    Point srcPt;
    AffineTransform transform;
    Color bkColor;
    int usageSrc;
    BmpImage imgSrc;
    /**
     * A separate point read between the source bitmap fields and the mask fields.
     */
    Point point;
    int maskUsageSrc;
    BmpImage imgMask;

    @Override
    public void readData(byte[] buffer, int offset, int recordSize) throws GraphicsException, IOException {
        // Stored bitmap offsets count from 8 bytes before offset, the base writeData also uses.
        int recStart = offset - 8;

        frame = ByteUtils.readRectangle(buffer, offset);
        offset += 4 * Integer.BYTES;

        dstRect = new Rectangle(
                ByteUtils.readPoint(buffer, offset), // destPoint
                ByteUtils.readDimension(buffer, offset + 8)); // destSize
        offset += 8 + 8;

        flags = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        srcPt = ByteUtils.readPoint(buffer, offset);
        offset += 8;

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

        // Every range is checked before either image is built, so one bad range fails the record
        // with IOException.
        checkRange(buffer, recStart, bmiOffsetSrc, bmiSizeSrc);
        checkRange(buffer, recStart, bitsOffsetSrc, bitsSizeSrc);
        checkRange(buffer, recStart, bmiOffsetMask, bmiSizeMask);
        checkRange(buffer, recStart, bitsOffsetMask, bitsSizeMask);

        // Each image reads its header and its bits as two separate ranges, both relative to
        // recStart.
        imgSrc = new BmpImage();
        imgSrc.read(buffer, recStart + bmiOffsetSrc, bmiSizeSrc, recStart + bitsOffsetSrc, bitsSizeSrc);

        imgMask = new BmpImage();
        imgMask.read(buffer, recStart + bmiOffsetMask, bmiSizeMask, recStart + bitsOffsetMask, bitsSizeMask);
    }

    /**
     * Summing as long matters near the int limit: recStart 2,000,000,000 plus start 500,000,000
     * would wrap negative as int, but as long it is 2,500,000,000 and fails the length test.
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
        return 78;
    }

    /**
     * 120 is 16 frame, 16 destination, 4 flags, 8 source point, 24 transform, 4 colour, 4 usage,
     * 16 source bitmap fields, 8 point, 4 mask usage and 16 mask bitmap fields.
     */
    @Override
    public int getDataSize() {
        // fixed part of the record data plus both bitmaps
        return 120 +
                (this.imgSrc != null ? this.imgSrc.getSize() : 0) +
                (this.imgMask != null ? this.imgMask.getSize() : 0);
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
        ByteUtils.writePoint(buffer, offset, this.srcPt);
        offset += 8;

        // image transform
        ByteUtils.writeAffineTransform(buffer, offset, this.transform);
        offset += 6 * Float.BYTES;

        // background color
        ByteUtils.writeColor(buffer, offset, this.bkColor);
        offset += Integer.BYTES;

        ByteUtils.writeInt(buffer, offset, this.usageSrc);
        offset += Integer.BYTES;

        // Each bitmap's fields stay zero when its image is null, and no bytes are appended for it.
        int dibOffsetSrc = 0;
        int dibHeaderSizeSrc = 0;
        int dibOffsetBitsSrc = 0;
        int dibSizeBitsSrc = 0;
        // 128 is 8 plus the 120-byte block; header size is image size minus bits, so header and
        // bits must be contiguous.
        if (this.imgSrc != null) {
            // DIB header
            dibOffsetSrc = 128;
            dibHeaderSizeSrc = this.imgSrc.getSize() - this.imgSrc.getBitsSize();
            dibOffsetBitsSrc = dibOffsetSrc + dibHeaderSizeSrc;
            dibSizeBitsSrc = this.imgSrc.getBitsSize();
        }

        int dibOffsetMask = 0;
        int dibHeaderSizeMask = 0;
        int dibOffsetBitsMask = 0;
        int dibSizeBitsMask = 0;
        // The mask follows the source header and bits: a 40-byte header with 1024 bits puts it at
        // 128 + 40 + 1024 = 1192, or at 128 with no source image.
        if (this.imgMask != null) {
            // DIB header
            dibOffsetMask = 128 + dibHeaderSizeSrc + dibSizeBitsSrc;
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

        // Written source first, then mask, matching the offsets above; the result is the offset
        // after the last byte written.
        if (null != this.imgSrc) {
            offset = this.imgSrc.write(buffer, offset);
        }

        if (null != this.imgMask) {
            offset = this.imgMask.write(buffer, offset);
        }

        return offset;
    }
}
