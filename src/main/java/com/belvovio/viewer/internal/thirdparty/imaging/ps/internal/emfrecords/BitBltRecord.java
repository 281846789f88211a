/*
 * Reads, writes and renders one bitmap block-transfer record whose body holds a destination
 * rectangle, a raster operation, drawing state and an optional bitmap. read parses the fixed
 * fields in order. Only when the bitmap header offset is non-zero does it check both bitmap
 * regions against the record and decode them into a BmpImage. write emits the same field order and
 * appends the bitmap after the fixed body, so getSize and write must agree on the 92-byte layout.
 * render either draws the decoded bitmap or, with no bitmap, does a fill chosen by the raster
 * operation.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.graphics.ps.internal.rendering.GraphicsRenderer;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.render.RenderTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Arrays;

public final class BitBltRecord extends EmfRecord {
    Rectangle frame;
    Rectangle dstRect;
    /**
     * Passed to drawImageWithMode when a bitmap exists; otherwise render matches it against four
     * fixed codes.
     */
    int rasterOp;
    Point origin;
    AffineTransform transform;
    Color bkColor;
    int usage;
    /**
     * Stays null when the stored bitmap header offset is zero, and both render and write branch on
     * that.
     */
    BmpImage image;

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

        // Width or height may be negative here; only the bitmap path in render normalises them.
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

        // a zero offset means the record carries no source bitmap
        int offsetBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbBmi = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int offsetBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int cbBits = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;
        int bmiPos = pos0 + offsetBmi;
        if (offsetBmi != 0) {
            // The record end works out to pos + size, so size counts the bytes from pos onward.
            // Long arithmetic keeps a large offset or size from wrapping.
            long recordEnd = (long) pos0 + 8 + size;
            // Both regions are checked before decoding, so the ranges passed to readDibData lie
            // inside the record. Example: pos 8 and size 100 give a record end of 108, so a bitmap
            // at offset 100 with 10 bytes ends at 110 and throws.
            checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetBmi, cbBmi);
            checkBounds(recordBuf, pos0, recordEnd, (long) pos0 + offsetBits, cbBits);
            image = new BmpImage();
            image.readDibData(recordBuf, bmiPos, cbBmi, pos0 + offsetBits, cbBits);
        }

    }

    @Override
    public int getType() {
        return 76;
    }

    @Override
    public int getSize() {
        // 92 is the fixed body that write emits: 76 bytes of fields plus four 4-byte offset and
        // size ints. The 8-byte header is not counted.
        return 92 + (image != null ? image.getLength() : 0);
    }

    /**
     * Writes the body from pos and returns the index just past the last byte. dstRect must be
     * non-null.
     */
    @Override
    public int write(byte[] data, int pos) {

        ByteConverter2.writeRectangle(data, pos, frame);
        pos += 8 * 2;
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

        if (image == null) {
            // Four zero ints mark the bitmap offsets and sizes as absent, which read treats as no
            // bitmap.
            Arrays.fill(data, pos, pos + 16, (byte) 0);
            pos += 16;
        } else {
            // Offsets count from the header start, so 8 header bytes plus the 92-byte body put the
            // bitmap header at 100, with the bits declared to follow it directly.
            int obmi = 100;
            int cbmi = image.getHeaderSize();
            int obits = obmi + cbmi;
            int cbits = image.getTrailingSize();

            ByteConverter2.writeInt(data, pos, obmi);
            pos += 4;
            ByteConverter2.writeInt(data, pos, cbmi);
            pos += 4;
            ByteConverter2.writeInt(data, pos, obits);
            pos += 4;
            ByteConverter2.writeInt(data, pos, cbits);
            pos += 4;
            pos = image.copyTo(data, pos);
        }

        return pos;
    }

    @Override
    public void render(RenderTarget target, Metafile2 metafile, int index) throws MetafileException {
        BufferedImage bmp = null;

        if (image != null) {
            bmp = image.getImage();
            // Negative extents are flipped before drawing: x 10 with width -4 becomes x 6 with
            // width 4.
            Rectangle rect = normalizeRect(dstRect);
            target.drawImageWithMode(rasterOp, bmp, rect, null);
        } else {
            // raster operations that need no source bitmap
            switch (rasterOp) {
                // Only these four codes draw anything, and they use dstRect without normalising
                // it. Any other code with no bitmap leaves the target untouched.
                case 15728673:
                    target.fillShape(dstRect);
                    break;
                case 5898313:
                    target.fillRectWithBrush(GraphicsRenderer.invertBrush, dstRect);
                    break;
                case 10485961:
                    target.fillRectWithBrush(GraphicsRenderer.maskBrush, dstRect);
                    break;
                case 11141161:
                    target.fillRectWithBrush(GraphicsRenderer.fillBrush, dstRect);
                    break;
            }
        }
    }

    /**
     * Accepts a region only if it starts at or after start and ends within both the record and the
     * buffer. A negative length fails.
     */
    private static void checkBounds(byte[] buf, long start, long end, long offset, int length) throws IOException {
        long limit = Math.min(buf.length, end);
        if (offset < start || length < 0 || offset + length > limit) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    /**
     * Returns the same object when both extents are non-negative. Otherwise it returns a new
     * rectangle covering the same area, with its origin moved to the smaller corner.
     */
    private Rectangle normalizeRect(Rectangle rect) {
        int h = rect.height;
        int w = rect.width;
        if (h >= 0 && w >= 0) {
            return rect;
        }

        int x = rect.x;
        int y = rect.y;

        if (h < 0) {
            h = -h;
            y -= h;
        }
        if (w < 0) {
            w = -w;
            x -= w;
        }

        return new Rectangle(x, y, w, h);
    }

    public BmpImage getImage() {
        return image;
    }

}
