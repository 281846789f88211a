/*
 * Reads a record holding a destination rectangle, a raster code, a source rectangle split across
 * the body, a transform, a colour and one bitmap, then draws the bitmap from srcRect into destRect
 * with that code. readBody advances a cursor through fixed-width fields and builds the BmpImage
 * only after both bitmap ranges pass checkRange. renderRecord relies on readBody having completed,
 * since image and the rectangles start out null.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitmap;

import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.exceptions.ImageException2;
import com.belvovio.viewer.internal.imaging.drawing.vector.metafile.util.BinaryUtils;
import com.belvovio.viewer.internal.c.a.t.b.base.Record;
import com.belvovio.viewer.internal.c.a.t.b.metafile.Metafile2;
import com.belvovio.viewer.internal.paint3.BmpImage;
import com.belvovio.viewer.internal.rendering3.MetafileRenderer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.io.IOException;

public final class StretchBlit extends Record {
    Rectangle bounds;
    AffineTransform transform;

    Rectangle srcRect;
    int rop;
    int usage;
    Color color;
    BmpImage image;
    Rectangle destRect;

    @Override
    public void readBody(byte[] buffer, int startOffset, int length) throws ImageException2, IOException {
        // Here offset is the record start and startOffset is the read cursor; with the body at
        // 108, offset is 100.
        int offset = startOffset - 8; // Record start; bitmap offsets are relative to it

        bounds = BinaryUtils.readRect(buffer, startOffset);

        startOffset += 16;

        Point destOrigin = BinaryUtils.readPoint(buffer, startOffset);
        startOffset += 8;
        Dimension destSize = BinaryUtils.readDimension(buffer, startOffset);
        startOffset += 8;

        destRect = new Rectangle(destOrigin, destSize);
        rop = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        // The source origin is kept in a local until its size, the last field, is read 56 bytes
        // further on.
        Point srcOrigin = BinaryUtils.readPoint(buffer, startOffset);
        startOffset += 8;

        transform = BinaryUtils.readTransform(buffer, startOffset);
        startOffset += 24;

        color = BinaryUtils.readColor(buffer, startOffset);
        startOffset += 4;

        usage = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        int bitsOffset = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        int bitsWidth = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        int maskOffset = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        int maskHeight = BinaryUtils.readInt(buffer, startOffset);
        startOffset += 4;

        Dimension srcSize = BinaryUtils.readDimension(buffer, startOffset);
        startOffset += 8;
        srcRect = new Rectangle(srcOrigin, srcSize);

        // Both ranges are checked, with long sums that cannot wrap, before copyBitmap, so a bad
        // record throws IOException without replacing image.
        checkRange(buffer, (long) offset + bitsOffset, bitsWidth);
        checkRange(buffer, (long) offset + maskOffset, maskHeight);

        // create bitmap
        int bitsAddress = offset + bitsOffset;
        image = new BmpImage();
        image.copyBitmap(buffer, bitsAddress, bitsWidth, offset + maskOffset, maskHeight);
    }

    private static void checkRange(byte[] buffer, long address, int size) throws IOException {
        if (size < 0 || address < 0 || address + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordCount() {
        // Returns the constant 77 whatever readBody parsed.
        return 77;
    }

    @Override
    protected void renderRecord(MetafileRenderer context, Metafile2 metafile, int flags) throws ImageException2 {
        // The record's raster code, destRect and srcRect are passed through unchanged.
        context.drawImageWithMode(rop, image.getImage(), destRect, srcRect);
    }
}
