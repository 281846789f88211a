/*
 * Reads a record giving a destination origin and size, a source rectangle, a raster code and one
 * bitmap, and draws the bitmap with that code. The cursor advances through fixed-width fields, and
 * bitmap offsets are taken from the record start eight bytes before the body. The bitmap ranges
 * are checked before the BmpImage is built, so rendering depends on readBody having completed.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitmap;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;

public final class RegionBlit extends Record {
    Rectangle bounds;
    Rectangle destRect;
    int rop;
    Rectangle srcRect;
    int srcX;
    BmpImage image;

    @Override
    public void readBody(byte[] buffer, int offset, int length) throws ImageException2, IOException {
        int baseOffset = offset - 8; // Record start; bitmap offsets are relative to it

        bounds = BinaryUtils.readRect(buffer, offset);
        offset += 16;

        // The destination size comes at the end of the record
        Point destOrigin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;


        Point sourceOrigin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;
        Dimension sourceSize = BinaryUtils.readDimension(buffer, offset);
        offset += 8;
        srcRect = new Rectangle(sourceOrigin, sourceSize);

        int bitsOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int bitsWidth = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskHeight = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        srcX = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        rop = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        // The cursor ends 72 bytes past the body start.
        destRect = new Rectangle(destOrigin, BinaryUtils.readDimension(buffer, offset));
        offset += 8;

        // Offsets are widened to long before adding, so values near Integer.MAX_VALUE fail the
        // check instead of wrapping negative.
        checkRange(buffer, (long) baseOffset + bitsOffset, bitsWidth);
        checkRange(buffer, (long) baseOffset + maskOffset, maskHeight);

        // create bitmap
        int bitsAddress = baseOffset + bitsOffset;
        image = new BmpImage();
        image.copyBitmap(buffer, bitsAddress, bitsWidth, baseOffset + maskOffset, maskHeight);
    }

    private static void checkRange(byte[] buffer, long address, int size) throws IOException {
        if (size < 0 || address < 0 || address + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordCount() {
        // Returns the constant 81 whatever readBody parsed.
        return 81;
    }

    @Override
    protected void renderRecord(MetafileRenderer context, Metafile2 metafile, int flags) throws ImageException2 {
        // The raster code read from the record is passed through unchanged with both rectangles.
        context.drawImageWithMode(rop, image.getImage(), destRect, srcRect);
    }
}
