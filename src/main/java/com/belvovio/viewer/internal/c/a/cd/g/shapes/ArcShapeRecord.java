/*
 * Reads, writes and draws one metafile record made of a frame, an origin point, a destination
 * rectangle, an affine transform, three integer values and one embedded bitmap. readData walks a
 * fixed 92-byte block field by field, checks that the bitmap's header and bits ranges lie inside
 * the buffer, and only then builds imgSrc. writeData emits the same block in the same order,
 * recomputes the bitmap offsets from imgSrc and appends the bitmap, and getDataSize has to agree
 * with how far it advances. renderCore reads imgSrc, origin and dstRect, so readData or equivalent
 * field setup must come first.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class ArcShapeRecord extends Record {
    Rectangle frame;

    /**
     * Location used by renderCore as the top-left of the drawn image.
     */
    Point origin;
    /**
     * Built from a point and a size read 8 bytes apart; rendering uses only its size, not its
     * location.
     */
    Rectangle dstRect;   // destination
    /**
     * Six floats, 24 bytes, read and written back unchanged.
     */
    AffineTransform transform;
    BmpImage imgSrc;

    /**
     * flagsGroup, continuous and closed are carried through read and write as plain ints;
     * renderCore does not consult them.
     */
    int flagsGroup;
    int continuous;
    int closed;

    @Override
    public void readData(byte[] buffer, int offset, int recordSize) throws GraphicsException, IOException {
        // Bitmap offsets in the record count from 8 bytes before the data offset, so they are
        // resolved against recStart rather than offset.
        int recStart = offset - 8;

        this.frame = ByteUtils.readRectangle(buffer, offset);
        offset += 4 * Integer.BYTES;
        this.origin = ByteUtils.readPoint(buffer, offset);
        offset += 8;
        this.dstRect = new Rectangle(
                ByteUtils.readPoint(buffer, offset), // destPoint
                ByteUtils.readDimension(buffer, offset + 8)); // destSize
        offset += 8 + 8;

        this.transform = ByteUtils.readAffineTransform(buffer, offset);
        offset += 6 * Float.BYTES;

        // Header and bits locations of the bitmap, relative to recStart; they stay local because
        // writeData derives them again from imgSrc.
        int bmiOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bmiSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsOffsetSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;
        int bitsSizeSrc = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        this.flagsGroup = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        this.continuous = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        this.closed = ByteUtils.readInt(buffer, offset);
        offset += Integer.BYTES;

        // Both ranges are checked before BmpImage.read runs, so bad offsets end the record with
        // IOException.
        checkRange(buffer, recStart, bmiOffsetSrc, bmiSizeSrc);
        checkRange(buffer, recStart, bitsOffsetSrc, bitsSizeSrc);

        this.imgSrc = new BmpImage();
        this.imgSrc.read(buffer, recStart + bmiOffsetSrc, bmiSizeSrc, recStart + bitsOffsetSrc, bitsSizeSrc);
    }

    /**
     * Sums as long so recStart + start cannot wrap, and rejects negative start or size; recStart
     * 100, start 40, size 60 and a 180-byte buffer give from 140 and end 200, which exceeds 180
     * and throws.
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
        return 80;
    }

    /**
     * 92 is 16 frame, 8 origin, 16 destination, 24 transform, 16 bitmap offsets and sizes, and 12
     * for the three ints; with no bitmap nothing is added.
     */
    @Override
    public int getDataSize() {
        // fixed part of the record data plus the bitmap
        return 92 +
                (this.imgSrc != null ? this.imgSrc.getSize() : 0);
    }

    @Override
    public int writeData(byte[] buffer, int offset) {
        int recStart = offset - 8;

        ByteUtils.writeRectangle(buffer, offset, this.frame);
        offset += 4 * Integer.BYTES;

        ByteUtils.writePoint(buffer, offset, this.origin);
        offset += 8;

        ByteUtils.writePoint(buffer, offset, this.dstRect.getLocation());
        offset += 8;
        ByteUtils.writeDimension(buffer, offset, this.dstRect.getSize());
        offset += 8;

        // image transform
        ByteUtils.writeAffineTransform(buffer, offset, this.transform);
        offset += 6 * Float.BYTES;

        // All four bitmap fields are written as zero when imgSrc is null, and no bitmap bytes
        // follow.
        int dibOffsetSrc = 0;
        int dibHeaderSizeSrc = 0;
        int dibOffsetBitsSrc = 0;
        int dibSizeBitsSrc = 0;
        // Here offset - recStart is 72 (8 + 16 + 8 + 16 + 24); the seven ints still to write add
        // 28, giving 100, which is 8 plus the 92-byte block, exactly where the bitmap is appended.
        if (this.imgSrc != null) {
            // DIB header
            dibOffsetSrc = offset - recStart + 7 * Integer.BYTES;
            // Header size is the whole image size minus its bits, so header and bits must be
            // contiguous, header first; size 1064 with 1024 bits gives header 40 and bits at 140.
            dibHeaderSizeSrc = this.imgSrc.getSize() - this.imgSrc.getBitsSize();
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

        ByteUtils.writeInt(buffer, offset, this.flagsGroup);
        offset += Integer.BYTES;

        ByteUtils.writeInt(buffer, offset, this.continuous);
        offset += Integer.BYTES;

        ByteUtils.writeInt(buffer, offset, this.closed);
        offset += Integer.BYTES;

        // The bitmap's write returns the offset after its last byte, which becomes the result.
        if (null != this.imgSrc) {
            offset = this.imgSrc.write(buffer, offset);
        }

        return offset;
    }

    /**
     * Uses a fixed code rather than a stored field, places the image at origin with dstRect's
     * size, and passes null in the source rectangle slot.
     */
    @Override
    protected void renderCore(MetafileContext context, Metafile2 emfPlusImage, int i) throws GraphicsException {
        // raster operation code
        context.drawImageToRect(13369376,
                this.imgSrc.getBitmap(),
                new Rectangle(this.origin, this.dstRect.getSize()), null);
    }
}
