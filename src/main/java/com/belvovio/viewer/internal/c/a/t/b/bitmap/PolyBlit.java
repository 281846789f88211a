/*
 * Reads a record holding three destination points, a destination rectangle, a transform, a colour,
 * a raster code and two bitmaps, then draws the first bitmap warped. readBody moves a cursor
 * through fixed-width fields, with bitmap offsets taken from the record start eight bytes before
 * the body. After building both BmpImages it maps three corners of destRect through transform into
 * srcPoints, which renderRecord pairs with dstPoints. readBody must finish before rendering, since
 * the images and srcPoints stay null until then.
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
import java.awt.geom.Point2D;
import java.io.IOException;

public final class PolyBlit extends Record {
    Rectangle bounds;
    AffineTransform transform;
    int usage;
    int rop;
    Point[] dstPoints = new Point[3];
    Point2D[] srcPoints;
    BmpImage imageA;
    BmpImage imageB;
    Color color;
    Point origin;
    Rectangle destRect;

    @Override
    public void readBody(byte[] buffer, int offset, int length) throws ImageException2, IOException {
        int baseOffset = offset - 8; // Record start; bitmap offsets are relative to it

        // Read basic properties
        bounds = BinaryUtils.readRect(buffer, offset);
        offset += 16;

        // The three points fill the preallocated array in order, taking 24 bytes.
        for (int i = 0; i < 3; i++) {
            dstPoints[i] = BinaryUtils.readPoint(buffer, offset);
            offset += 8;
        }

        Point destOrigin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;
        Dimension destSize = BinaryUtils.readDimension(buffer, offset);
        offset += 8;
        destRect = new Rectangle(destOrigin, destSize);

        transform = BinaryUtils.readTransform(buffer, offset);
        offset += 24;

        color = BinaryUtils.readColor(buffer, offset);
        offset += 4;

        rop = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        int bitsAOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int bitsAWidth = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskAOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskAHeight = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        origin = BinaryUtils.readPoint(buffer, offset);
        offset += 8;

        usage = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        // The second bitmap's offset and size fields follow usage, laid out like the first
        // bitmap's four fields.
        int bitsBOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int bitsBWidth = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskBOffset = BinaryUtils.readInt(buffer, offset);
        offset += 4;
        int maskBHeight = BinaryUtils.readInt(buffer, offset);
        offset += 4;

        // All four ranges are checked before either image is built, so a bad range for the second
        // bitmap also stops the first; long sums keep large offsets from wrapping.
        checkRange(buffer, (long) baseOffset + bitsAOffset, bitsAWidth);
        checkRange(buffer, (long) baseOffset + maskAOffset, maskAHeight);
        checkRange(buffer, (long) baseOffset + bitsBOffset, bitsBWidth);
        checkRange(buffer, (long) baseOffset + maskBOffset, maskBHeight);

        // Create bitmap A
        int bitsAAddress = baseOffset + bitsAOffset;
        int maskABitAddress = baseOffset + maskAOffset;
        imageA = new BmpImage();
        imageA.copyBitmap(buffer, bitsAAddress, bitsAWidth, maskABitAddress, maskAHeight);

        // Create bitmap B
        int bitsBAddress = baseOffset + bitsBOffset;
        int maskBBitAddress = baseOffset + maskBOffset;
        imageB = new BmpImage();
        imageB.copyBitmap(buffer, bitsBAddress, bitsBWidth, maskBBitAddress, maskBHeight);

        // Set up srcPoints with destRect corners and transform
        srcPoints = new Point2D[]{
                new Point2D.Float(destRect.x, destRect.y),
                new Point2D.Float(destRect.x + destRect.width, destRect.y),
                new Point2D.Float(destRect.x, destRect.y + destRect.height)
        };
        // Transforms in place, overwriting the three corner points; with a translation by (5, 0)
        // the first becomes (15, 20).
        transform.transform(srcPoints, 0, srcPoints, 0, 3);
    }

    private static void checkRange(byte[] buffer, long address, int size) throws IOException {
        if (size < 0 || address < 0 || address + size > buffer.length) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    @Override
    public int getRecordCount() {
        // Returns the constant 79 whatever readBody parsed.
        return 79;
    }

    @Override
    protected void renderRecord(MetafileRenderer context, Metafile2 metafile, int flags) throws ImageException2 {
        // Passes imageA with the record's three points and the three transformed corners.
        context.drawImageWarped(imageA.getImage(), dstPoints, srcPoints);
    }
}
