/*
 * Reads one bitmap record from a byte buffer into rectangles, a point, a transform and a BmpImage,
 * and draws that image when rendered. readBody advances a cursor by each field's fixed width and
 * takes the bitmap offsets relative to the record start. Both byte ranges are checked before the
 * image is built, so renderRecord can draw only after readBody has returned normally.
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
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class BitBlit extends Record {
    Rectangle bounds;
    Point origin;
    int srcX;
    int srcY;
    int srcHeight;
    AffineTransform transform;
    BmpImage image;
    Rectangle destRect;

    @Override
    public void readBody(byte[] buffer, int offset, int length) throws ImageException2, IOException {
        // With the body at offset 108, baseOffset is 100, so a bitsOffset of 40 points at
        // buffer[140].
        int baseOffset = offset - 8; // Record start; bitmap offsets are relative to it

        bounds = BinaryUtils.readRect(buffer, offset);
        offset += 16;

        origin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;

        Point destOrigin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;
        Dimension destSize = BinaryUtils.readDimension(buffer, offset);
        offset += 8;
        destRect = new Rectangle(destOrigin, destSize);

        transform = BinaryUtils.readTransform(buffer, offset);
        offset += 24;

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
        srcY = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        srcHeight = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        // Both ranges are checked before copyBitmap runs, so a bad record throws IOException and
        // image is not replaced.
        checkRange(buffer, (long) baseOffset + bitsOffset, bitsWidth);
        checkRange(buffer, (long) baseOffset + maskOffset, maskHeight);

        // Create bitmap
        int bitsAddress = baseOffset + bitsOffset;
        image = new BmpImage();
        image.copyBitmap(buffer, bitsAddress, bitsWidth, baseOffset + maskOffset, maskHeight);
    }

    private static void checkRange(byte[] buffer, long address, int size) throws IOException {
        // Sums use long so they cannot wrap: baseOffset 100 plus bitsOffset 2147483647 gives
        // 2147483747, past any buffer length, rather than a negative int.
        if (size < 0 || address < 0 || address + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordCount() {
        // Returns the constant 80 whatever readBody parsed.
        return 80;
    }

    @Override
    protected void renderRecord(MetafileRenderer context, Metafile2 metafile, int flags) throws ImageException2 {
        // 13369376 is the SRCCOPY raster operation (0x00CC0020)
        context.drawImageWithMode(13369376, image.getImage(), new Rectangle(origin, destRect.getSize()), null);
    }
}
