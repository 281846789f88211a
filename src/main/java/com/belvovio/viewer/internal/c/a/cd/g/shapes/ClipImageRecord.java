/*
 * Parses, serializes and plays a metafile record that either draws a bitmap through a raster
 * operation or, with no bitmap, applies one of a few fixed operations to its destination
 * rectangle. readData fills the fields from a 92-byte fixed block, then reads an optional two-part
 * bitmap whose offsets count from the 8-byte record header. writeTo emits the same layout in the
 * same order, so the two must change together, and getDataSize must agree with what writeTo
 * produces. renderCore, reached through Record.play, uses only the state that readData or a caller
 * set.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.render.GraphicsContext;
import com.belvovio.viewer.internal.c.a.cd.g.render.MetafileContext;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.util.ByteUtils;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.Metafile2;
import com.belvovio.viewer.internal.imaging.drawing.metafile.emf.records.Record;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class ClipImageRecord extends Record {
    /**
     * The first 16 bytes of the data; written back unchanged and not used when rendering.
     */
    Rectangle bounds;
    Rectangle destination;

    /**
     * Raster operation code: renderCore passes it to drawRasterOp when a bitmap exists, and
     * otherwise matches it against four fixed codes.
     */
    int operation;
    Point origin;


    AffineTransform transform;
    Color color;
    int flags;
    BmpImage bitmap;

    public ClipImageRecord() {
        /// Empty constructor
    }

    @Override
    public void readData(final byte[] pdfData, final int offset, final int length) throws GraphicsException, IOException {
        // Bitmap offsets in the data count from the record header, which sits 8 bytes before the
        // data start passed in offset.
        final int pos1 = offset - 8;
        // Computed in long and capped at the array length, so a length running past the buffer
        // still limits the range checks below to bytes that exist.
        final long recordEnd = Math.min((long) offset + length, (long) pdfData.length);
        bounds = ByteUtils.readRectangle(pdfData, offset);
        int pos = offset + 16;

        final Point destOrigin = ByteUtils.readPoint(pdfData, pos);
        pos += 8;

        final Dimension destSize = ByteUtils.readDimension(pdfData, pos);
        pos += 8;

        destination = new Rectangle(destOrigin, destSize);

        operation = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        origin = ByteUtils.readPoint(pdfData, pos);
        pos += 8;

        transform = ByteUtils.readAffineTransform(pdfData, pos);
        pos += 24;

        color = ByteUtils.readColor(pdfData, pos);
        pos += 4;

        flags = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        final int bitmapOffset = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        final int bitmapLower = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        final int bitmapUpper = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        final int bitmapSize = ByteUtils.readInt(pdfData, pos);
        pos += 4;

        final int bitmapPos = pos1 + bitmapOffset;
        // An offset of zero means no bitmap, which matches the 16 zero bytes writeTo emits when
        // bitmap is null; bitmap then stays null and getDataSize reports only 92.
        if (bitmapOffset != 0) {
            // Each part is checked before any read: a zero length passes, while a negative length
            // or a span outside header start to recordEnd throws IOException. Example: header at
            // 100, bitmapOffset 100, bitmapLower 40 and recordEnd 180 give 200 + 40 > 180, so it
            // fails.
            checkBitmapRange((long) pos1 + bitmapOffset, bitmapLower, pos1, recordEnd);
            checkBitmapRange((long) pos1 + bitmapUpper, bitmapSize, pos1, recordEnd);
            bitmap = new BmpImage();
            // The first part starts at bitmapPos and is bitmapLower bytes long; the second starts
            // at header plus bitmapUpper and is bitmapSize bytes long.
            bitmap.read(pdfData, bitmapPos, bitmapLower, pos1 + bitmapUpper, bitmapSize);
        }
    }

    @Override
    public int getType() {
        return (int) 0x4c;
    }

    @Override
    public int getDataSize() {
        // 92 is the fixed block: 16 bounds, 8 and 8 for destination, 4 operation, 8 origin, 24
        // transform, 4 color, 4 flags and 16 for the four bitmap offset and size fields.
        return 92 + ((bitmap == null) ? 0 : bitmap.getDataSize());
    }



    @Override
    public int writeTo(final byte[] pdfData, int offset) {
        final int pos1 = offset - 8;
        ByteUtils.writeRectangle(pdfData, offset, bounds);
        offset += 16;
        ByteUtils.writePoint(pdfData, offset, destination.getLocation());
        offset += 8;
        ByteUtils.writeDimension(pdfData, offset, destination.getSize());
        offset += 8;

        ByteUtils.writeInt(pdfData, offset, operation);
        offset += 4;
        ByteUtils.writePoint(pdfData, offset, origin);
        offset += 8;
        ByteUtils.writeAffineTransform(pdfData, offset, transform);
        offset += 24;
        ByteUtils.writeColor(pdfData, offset, color);
        offset += 4;
        ByteUtils.writeInt(pdfData, offset, flags);
        offset += 4;
        // Without a bitmap the four offset and size fields are written as zeros, which readData
        // treats as no bitmap.
        if (bitmap == null) {
            Arrays.fill(pdfData, offset, offset + 16, (byte) 0);
            offset += 16;
        } else {
            // 100 is the 8-byte header plus the 92-byte fixed block, so the first part lands right
            // after the fields and the second follows it. Example: a 40-byte first part puts the
            // second part's offset at 140.
            final int firstPartOffset = 100;
            final int firstPartSize = bitmap.getFirstPartSize();
            final int secondPartOffset = firstPartOffset + firstPartSize;
            final int secondPartSize = bitmap.getSecondPartSize();
            ByteUtils.writeInt(pdfData, offset, firstPartOffset);
            offset += 4;
            ByteUtils.writeInt(pdfData, offset, firstPartSize);
            offset += 4;
            ByteUtils.writeInt(pdfData, offset, secondPartOffset);
            offset += 4;
            ByteUtils.writeInt(pdfData, offset, secondPartSize);
            offset += 4;
            // bitmap.write returns the offset past its bytes, which becomes this method's result.
            offset = bitmap.write(pdfData, offset);
        }
        return offset;
    }

    @Override
    public void renderCore(final MetafileContext metafileContext, final Metafile2 metafile2, final int n) throws GraphicsException {
        BufferedImage image = null;
        // A bitmap takes precedence over the operation-only branches; its destination is
        // normalized first so that negative extents are flipped.
        if (bitmap != null) {
            image = bitmap.getImage();
            final Rectangle dest = normalizeRectangle(destination);
            metafileContext.drawRasterOp(operation, image, dest, null);
        } else if (operation == 0xf00021) {
            metafileContext.fillShape(destination);
        } else if (operation == 0x5a0049) {
            metafileContext.setResource(GraphicsContext.blendComposite6, destination);
        } else if (operation == 0xA000C9) {
            metafileContext.setResource(GraphicsContext.blendComposite4, destination);
        } else if (operation == 0xAA0029) {
            metafileContext.setResource(GraphicsContext.blendComposite13, destination);
        }
    }

    /**
     * start is a long so that the header position plus a large stored offset cannot wrap around
     * int before the comparison.
     */
    private static void checkBitmapRange(final long start, final int len, final int recordStart, final long recordEnd) throws IOException {
        if (len == 0) {
            return;
        }
        if (len < 0 || start < recordStart || start + len > recordEnd) {
            throw new IOException("Bitmap data exceeds record bounds");
        }
    }

    /**
     * Turns negative extents into positive ones by moving the corner. Example: (10, 20, -4, -6)
     * becomes (6, 14, 4, 6); a rectangle with no negative extent is returned as the same object.
     */
    private Rectangle normalizeRectangle(final Rectangle rect) {
        int height = rect.height, width = rect.width;
        if (height < 0 || width < 0) {
            int x = rect.x, y = rect.y;
            if (height < 0) {
                height = -height;
                y -= height;
            }
            if (width < 0) {
                width = -width;
                x -= width;
            }
            return new Rectangle(x, y, width, height);
        }
        return rect;
    }
}
