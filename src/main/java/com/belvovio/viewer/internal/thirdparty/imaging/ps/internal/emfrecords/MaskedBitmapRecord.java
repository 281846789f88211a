/*
 * Reads and writes one masked bitmap record. It has the same leading fields as the plain block
 * transfer, then a source bitmap and a mask bitmap, each located by offset and size pairs for its
 * header and its bits. read checks all four regions against the record before decoding either
 * image. write lays out a fixed 120-byte body, then the source bitmap, then the mask, computing
 * each offset from the sizes of what precedes it.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.io.ByteConverter2;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class MaskedBitmapRecord extends EmfRecord {
    Rectangle frame;
    Rectangle dstRect;
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color bkColor;
    int usage;
    BmpImage image;
    /**
     * These mask fields mirror origin, usage and image for the second bitmap.
     */
    Point maskOrigin;
    int maskUsage;
    BmpImage maskImage;

    @Override
    public void read(byte[] recordBuf, int pos, int size) throws MetafileException, IOException {
        // stored offsets count from the record header, 8 bytes before pos
        int pos0 = pos - 8;
        frame = ByteConverter2.readRectangle(recordBuf, pos);
        pos += 8 * 2;

        // destination location
        Point destPoint = ByteConverter2.readPoint(recordBuf, pos);
        pos += 8;

        // destination size
        Dimension destSize = ByteConverter2.readDimension(recordBuf, pos);
        pos += 8;

        dstRect = new Rectangle(destPoint, destSize);

        rasterOp = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        origin = ByteConverter2.readPoint(recordBuf, pos);
        pos += 8;

        transform = ByteConverter2.readTransform(recordBuf, pos);
        pos += 24;

        bkColor = ByteConverter2.readColor(recordBuf, pos);
        pos += 4;

        usage = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int offsetBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int offsetBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        maskOrigin = ByteConverter2.readPoint(recordBuf, pos);
        pos += 8;

        maskUsage = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int offsetMaskBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbMaskBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int offsetMaskBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbMaskBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        // The record end equals pos + size. All four checks run before any decode, so a bad mask
        // region fails the read before the source image is built.
        long recordEnd = (long) pos0 + 8 + size;
        checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetBmi, cbBmi);
        checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetBits, cbBits);
        checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetMaskBmi, cbMaskBmi);
        checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetMaskBits, cbMaskBits);

        // There is no zero-offset branch here, so both BmpImage objects are created whatever the
        // stored offsets are.
        int bmiPos = pos0 + offsetBmi;
        image = new BmpImage();
        image.readDibData(recordBuf, bmiPos, cbBmi, pos0 + offsetBits, cbBits);

        bmiPos = pos0 + offsetMaskBmi;
        maskImage = new BmpImage();
        maskImage.readDibData(recordBuf, bmiPos, cbMaskBmi, pos0 + offsetMaskBits, cbMaskBits);
    }

    /**
     * Same region test as the block-transfer record: the region must start at or after the record
     * start, have a non-negative length and end within both the record and the buffer.
     */
    private static void checkBounds(byte[] buf, long start, long end, long offset, int length) throws IOException {
        long limit = Math.min(buf.length, end);
        if (offset < start || length < 0 || offset + length > limit) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    @Override
    public int getType() {
        return 78;
    }

    /**
     * 120 is the fixed body: the 92 bytes of the plain record, plus 8 for the mask origin, 4 for
     * the mask usage and 16 for the mask offsets and sizes.
     */
    @Override
    public int getSize() {
        return 120 + (image != null ? image.getLength() : 0) + (maskImage != null ? maskImage.getLength() : 0);
    }

    /**
     * Returns the index after the last byte written. Zeros are written for the offsets and sizes
     * of any null image.
     */
    @Override
    public int write(byte[] data, int pos) {
        int base = pos - 8;

        ByteConverter2.writeRectangle(data, pos, frame);
        pos += 16;
        ByteConverter2.writePoint(data, pos, dstRect.getLocation());
        pos += 8;
        ByteConverter2.writeDimension(data, pos, dstRect.getSize());
        pos += 8;

        ByteConverter2.writeInt(data, pos, rasterOp);
        pos += 4;
        ByteConverter2.writePoint(data, pos, origin);
        pos += 8;
        ByteConverter2.writeTransform(data, pos, transform);
        pos += 24;
        ByteConverter2.writeColor(data, pos, bkColor);
        pos += 4;
        ByteConverter2.writeInt(data, pos, usage);
        pos += 4;

        int obmi = 0;
        int cbmi = 0;
        int obits = 0;
        int cbits = 0;

        if (image != null) {
            // 128 is the 8 header bytes plus the 120-byte body. The header size is derived as
            // total length minus the trailing bits.
            obmi = 128;
            cbmi = image.getLength() - image.getTrailingSize();
            obits = obmi + cbmi;
            cbits = image.getTrailingSize();
        }

        ByteConverter2.writeInt(data, pos, obmi);
        pos += 4;
        ByteConverter2.writeInt(data, pos, cbmi);
        pos += 4;
        ByteConverter2.writeInt(data, pos, obits);
        pos += 4;
        ByteConverter2.writeInt(data, pos, cbits);
        pos += 4;

        int offmi = 0;
        int cbmmi = 0;
        int offbits = 0;
        int cbmbits = 0;

        if (maskImage != null) {
            // The mask comes after the whole source bitmap. Example: cbmi 40 and cbits 64 give
            // obits 168 and offmi 232. With no source image, offmi is 128.
            offmi = 128 + cbmi + cbits;
            cbmmi = maskImage.getLength() - maskImage.getTrailingSize();

            offbits = offmi + cbmmi;
            cbmbits = maskImage.getTrailingSize();
        }


        // The mask offsets computed above are written only after maskOrigin and maskUsage,
        // matching the read order.
        ByteConverter2.writePoint(data, pos, maskOrigin);
        pos += 8;
        ByteConverter2.writeInt(data, pos, maskUsage);
        pos += 4;
        ByteConverter2.writeInt(data, pos, offmi);
        pos += 4;
        ByteConverter2.writeInt(data, pos, cbmmi);
        pos += 4;
        ByteConverter2.writeInt(data, pos, offbits);
        pos += 4;
        ByteConverter2.writeInt(data, pos, cbmbits);
        pos += 4;

        // Bitmap bytes go in the order the offsets assume: source first, then mask.
        if (image != null) {
            pos = image.copyTo(data, pos);
        }
        if (maskImage != null) {
            pos = maskImage.copyTo(data, pos);
        }

        return pos;
    }

    public BmpImage getImage() {
        return image;
    }

}
