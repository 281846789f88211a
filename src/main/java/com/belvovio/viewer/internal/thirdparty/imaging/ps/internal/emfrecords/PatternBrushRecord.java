/*
 * Holds a bitmap pattern with source, destination and clip rectangles, flip and style bytes, a
 * transform and a colour. It serialises them as a fixed 100-byte body followed by the bitmap. read
 * parses the fields, splitting the clip rectangle between its location early in the body and its
 * size at the end. It then decodes the bitmap and may swap in an ARGB copy of its pixels. render
 * builds a scaling transform from the transformed clip bounds to destRect once and reuses it, adds
 * a PatternPaint for this record and draws the image.
 */
package com.belvovio.viewer.internal.thirdparty.imaging.ps.internal.emfrecords;

import com.belvovio.viewer.internal.bitmap6.BmpImage;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.emf.EmfRecord;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.errors.MetafileException;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.io.ByteConverter2;
import com.belvovio.viewer.internal.c.a.ps.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.paint.PatternPaint;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.render.RenderTarget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class PatternBrushRecord extends EmfRecord {
    /**
     * With MODE_CONVERT, read replaces a bitmap that has no alpha channel with an ARGB copy; any
     * other mode keeps the decoded image.
     */
    public static final int MODE_COPY = 0;
    public static final int MODE_CONVERT = 1;
    /**
     * Built on the first render from clipRect, transform and destRect and never rebuilt, so later
     * changes to those fields do not reach rendering.
     */
    private AffineTransform cachedTransform;
    BmpImage image;
    Rectangle destRect;
    Rectangle sourceRect;
    byte style;
    Rectangle clipRect;
    int colorIndex;
    byte mode;
    AffineTransform transform;
    Color color;
    /**
     * The flip bytes are only read and written as single bytes; nothing else in this class uses
     * them.
     */
    byte flipX = 0;
    byte flipY = 0;

    public PatternBrushRecord() {
    }

    /**
     * Builds a record in convert mode with an identity transform and white colour. sourceRect and
     * destRect are the same Rectangle object, so changing one changes the other. The image is kept
     * as given, without the copy that read makes.
     */
    public PatternBrushRecord(BmpImage image, Rectangle clipRect, Rectangle rect, byte style) {
        mode = MODE_CONVERT;
        this.clipRect = clipRect;
        this.destRect = rect;
        this.sourceRect = rect;
        this.style = style;
        this.image = image;
        this.transform = new AffineTransform();
        this.color = Color.WHITE;
    }

    @Override
    public int getType() {
        return 114;
    }

    @Override
    public int getSize() {
        // 100 is the fixed body: two 16-byte rectangles, four flag bytes, an 8-byte position, a
        // 24-byte transform, colour, colour index, four offset and size ints, and the 8-byte clip
        // size.
        return 100 + (image != null ? image.getLength() : 0);
    }

    @Override
    public void read(byte[] recordBuf, int pos, int size) throws MetafileException, IOException {
        // Here pos0 is the body start, so each stored offset has 8 subtracted to make it
        // body-relative.
        int pos0 = pos;
        sourceRect = ByteConverter2.readRectangle(recordBuf, pos);
        pos += 8 * 2;

        // destination rectangle: location followed by size
        destRect = new Rectangle(ByteConverter2.readPoint(recordBuf, pos), ByteConverter2.readDimension(recordBuf, pos + 8));
        pos += 8 * 2;

        // Four single bytes in a fixed order; write emits them in the same order.
        flipX = recordBuf[pos++];
        flipY = recordBuf[pos++];
        style = recordBuf[pos++];
        mode = recordBuf[pos++];

        // location of the clip rectangle; its size follows the bitmap fields
        Point position = ByteConverter2.readPoint(recordBuf, pos);
        pos += 8;

        transform = ByteConverter2.readTransform(recordBuf, pos);
        pos += 24;

        color = ByteConverter2.readColor(recordBuf, pos);
        pos += 4;

        colorIndex = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        // stored offsets count from the record header, 8 bytes before pos0
        int bitmapOffset = ByteConverter2.readInt(recordBuf, pos) - 8;
        pos += 4;

        int bitmapSize = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        int bitBufferOffset = ByteConverter2.readInt(recordBuf, pos) - 8;
        pos += 4;

        int bitBufferSize = ByteConverter2.readInt(recordBuf, pos);
        pos += 4;

        Dimension clipSize = ByteConverter2.readDimension(recordBuf, pos);
        pos += 8;
        clipRect = new Rectangle(position, clipSize);
        // The record end is pos0 + size, and the lower bound passed to checkBounds is the header
        // start, 8 bytes before pos0.
        long recordEnd = (long) pos0 + size;
        // Example: a stored offset of 108 becomes 100, so the bitmap header begins right after the
        // 100 fixed body bytes.
        checkBounds(recordBuf, pos0 - 8, recordEnd, (long) pos0 + bitmapOffset, bitmapSize);
        checkBounds(recordBuf, pos0 - 8, recordEnd, (long) pos0 + bitBufferOffset, bitBufferSize);
        int bitmapPos = pos0 + bitmapOffset;
        // The image is always built here. convertToOpaque must run after readDibData because it
        // inspects the decoded image.
        image = new BmpImage();
        image.readDibData(recordBuf, bitmapPos, bitmapSize, pos0 + bitBufferOffset, bitBufferSize);

        convertToOpaque();
    }

    /**
     * Writes fields in read order, with the clip size placed after the offsets rather than next to
     * the clip location. Returns the index past the last byte. sourceRect, destRect and clipRect
     * must be non-null.
     */
    @Override
    public int write(byte[] data, int pos) {
        int base = pos - 8;
        ByteConverter2.writeRectangle(data, pos, sourceRect);
        pos += 16;
        ByteConverter2.writePoint(data, pos, destRect.getLocation());
        pos += 8;
        ByteConverter2.writeDimension(data, pos, destRect.getSize());
        pos += 8;

        data[pos++] = flipX;
        data[pos++] = flipY;
        data[pos++] = style;
        data[pos++] = mode;

        ByteConverter2.writePoint(data, pos, clipRect.getLocation());
        pos += 8;
        ByteConverter2.writeTransform(data, pos, transform);
        pos += 24;
        ByteConverter2.writeColor(data, pos, color);
        pos += 4;
        ByteConverter2.writeInt(data, pos, colorIndex);
        pos += 4;

        int bitmapOffset = 0;
        int bitmapSize = 0;
        int bitBufferOffset = 0;
        int bitBufferSize = 0;

        if (image != null) {
            // 108 is the 8 header bytes plus the 100-byte body. The bits are declared to follow
            // the bitmap header directly.
            bitmapOffset = 108;
            bitmapSize = image.getHeaderSize();
            bitBufferOffset = bitmapOffset + bitmapSize;
            bitBufferSize = image.getTrailingSize();
        }

        ByteConverter2.writeInt(data, pos, bitmapOffset);
        pos += 4;
        ByteConverter2.writeInt(data, pos, bitmapSize);
        pos += 4;
        ByteConverter2.writeInt(data, pos, bitBufferOffset);
        pos += 4;
        ByteConverter2.writeInt(data, pos, bitBufferSize);
        pos += 4;

        ByteConverter2.writeDimension(data, pos, clipRect.getSize());
        pos += 8;

        if (image != null) {
            pos = image.copyTo(data, pos);
        }

        return pos;
    }

    @Override
    public void render(RenderTarget target, Metafile2 metafile, int index) throws MetafileException {
        // Maps the transformed clip bounds onto destRect. For example, bounds 50x20 at (5,5) and
        // destRect 100x40 at (0,0) give scale 2,2 and translate -10,-10. A zero-width or
        // zero-height bounds gives an infinite scale rather than an exception.
        if (cachedTransform == null) {
            Rectangle shape = new Rectangle(clipRect);
            Shape shapeTrans = transform.createTransformedShape(shape);
            Rectangle bounds = shapeTrans.getBounds();

            cachedTransform = new AffineTransform(
                    destRect.getWidth() / bounds.width,
                    0,
                    0,
                    destRect.getHeight() / bounds.height,
                    destRect.x - destRect.getWidth() / bounds.width * bounds.x,
                    destRect.y - destRect.getHeight() / bounds.height * bounds.y);
        }

        // The paint is added before the draw and restoreState(-1) runs after it, so the two calls
        // bracket drawImage.
        target.addSlot(new PatternPaint(this));
        // image must be non-null here. read always sets it, but the no-argument constructor leaves
        // it null.
        target.drawImage(image.getImage(), cachedTransform);
        target.restoreState(-1);
    }

    /**
     * Rejects a region that starts before start, has a negative length, or ends past the record
     * end or the buffer end. Long arithmetic keeps offset + length from overflowing.
     */
    private static void checkBounds(byte[] buf, long start, long end, long offset, int length) throws IOException {
        long limit = Math.min(buf.length, end);
        if (offset < start || length < 0 || offset + length > limit) {
            throw new IOException("Bitmap data lies outside the record");
        }
    }

    /**
     * Swaps in an ARGB copy only when mode is MODE_CONVERT and the decoded image has no alpha
     * channel; in every other case the image stays as decoded.
     */
    private void convertToOpaque() {
        if (image.getImage().getColorModel().hasAlpha() || mode != MODE_CONVERT) {
            return;
        }

        image.setImage(copyImage(image.getImage()));
    }

    private boolean isGrayscale(BufferedImage image) {
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < data.length; ++i) {
            int argb = data[i];

            int a = (argb >> 24) & 0xff;
            int r = (argb >> 16) & 0xff;
            if (a != r) {
                return false;
            }

            int g = (argb >> 8) & 0xff;
            if (a != g) {
                return false;
            }

            int b = argb & 0xff;
            if (a != b) {
                return false;
            }
        }

        return true;
    }

    private void makeOpaque(BufferedImage image) {
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        for (int i = 0; i < data.length; ++i) {
            int argb = data[i];
            int alpha = (argb >> 24) & 0xff;
            if (alpha > 0) {
                data[i] = (argb | 0xff000000);
            }
        }
    }

    /**
     * Copies the raw pixel ints unchanged into a new TYPE_INT_ARGB image, so bits 24-31 of each
     * source int become its alpha. The source must be backed by an int data buffer, or the cast
     * throws. It must also hold no more ints than width times height, or arraycopy throws.
     */
    private BufferedImage copyImage(BufferedImage source) {
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBufferInt destData = (DataBufferInt) copy.getRaster().getDataBuffer();
        DataBufferInt srcData = (DataBufferInt) source.getRaster().getDataBuffer();

        int[] destPixels = destData.getData();
        int[] srcPixels = srcData.getData();

        System.arraycopy(srcPixels, 0, destPixels, 0, srcPixels.length);

        return copy;
    }

    public byte getStyle() {
        return style;
    }

    public byte getMode() {
        return mode;
    }

    public BmpImage getImage() {
        return image;
    }
}
