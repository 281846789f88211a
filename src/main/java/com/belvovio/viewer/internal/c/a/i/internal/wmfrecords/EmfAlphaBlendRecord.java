/*
 * Reads, writes and draws a record holding one bitmap blended onto a destination rectangle. read
 * parses a fixed 100-byte block: bounds, destination, four blend bytes, source origin, transform,
 * color, usage, four bitmap offset/length fields and source size. It then copies the bitmap bytes
 * into a BmpImage. write emits the same layout followed by the bitmap, and getBodySize reports the
 * matching length so a buffer can be sized first. processRecord builds a transform from source to
 * destination on first use, installs a CustomComposite made from this record and draws the image.
 */
package com.belvovio.viewer.internal.c.a.i.internal.wmfrecords;

import com.belvovio.viewer.internal.c.a.i.internal.composite.CustomComposite;
import com.belvovio.viewer.internal.c.a.i.internal.drawing4.GraphicsRenderer;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Metafile2;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;
import com.belvovio.viewer.internal.c.a.i.internal.textrecords.BmpImage;
import com.belvovio.viewer.internal.drawing3.internal.exceptions.FormatException2;
import com.belvovio.viewer.internal.drawing3.internal.io.BinaryIo;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class EmfAlphaBlendRecord extends Record {
    BmpImage image;
    Rectangle bounds;
    Rectangle destRect;
    byte blendOp;
    byte blendFlags;
    byte sourceConstantAlpha;
    byte alphaFormat;
    Rectangle srcRect;
    AffineTransform transform;
    Color color;
    int colorUsage;
    /**
     * Built on the first processRecord call from srcRect, transform and destRect, then reused, so
     * later changes to those fields do not affect drawing.
     */
    private AffineTransform cachedTransform;
    public static final int KIND_NONE = 0;
    public static final int KIND_ALPHA = 1;

    public EmfAlphaBlendRecord() {
    }

    /**
     * Builds a record without read: blendOp and blendFlags are 0, alphaFormat equals KIND_ALPHA,
     * the transform is identity and the color is white. destRect and bounds are the same Rectangle
     * object, so changing one changes the other. The image does not go through the alpha
     * conversion that read applies.
     */
    public EmfAlphaBlendRecord(BmpImage image, Rectangle srcRect, Rectangle bounds, byte constAlpha) {
        blendFlags = 0;
        blendOp = 0;
        alphaFormat = 1;
        this.srcRect = srcRect;
        destRect = bounds;
        this.bounds = bounds;
        sourceConstantAlpha = constAlpha;
        this.image = image;
        transform = new AffineTransform();
        color = Color.WHITE;
    }

    @Override
    public int getType() {
        return 114;
    }

    @Override
    public int getBodySize() {
        // 100 is the fixed part: 16 bounds + 16 destination + 4 blend bytes + 8 source origin + 24
        // transform + 4 color + 4 usage + 16 offset/length fields + 8 source size.
        return 100 + (image != null ? image.getByteCount() : 0);
    }

    @Override
    public void read(byte[] buf, int offset, int length) throws FormatException2, IOException {
        int start = offset;
        bounds = BinaryIo.readRectangle(buf, offset);
        offset += 16;
        destRect = new Rectangle(BinaryIo.readPoint(buf, offset), BinaryIo.readDimension(buf, offset + 8));
        offset += 16;
        blendOp = buf[offset++];
        blendFlags = buf[offset++];
        sourceConstantAlpha = buf[offset++];
        alphaFormat = buf[offset++];
        Point p1 = BinaryIo.readPoint(buf, offset);
        offset += 8;
        transform = BinaryIo.readTransform(buf, offset);
        offset += 24;
        color = BinaryIo.readColor(buf, offset);
        offset += 4;
        colorUsage = BinaryIo.readInt(buf, offset);
        offset += 4;
        // Stored offsets count from 8 bytes before the body, so subtracting 8 makes them relative
        // to start; a stored 108 points at start + 100, just past the fixed fields.
        int biOffsetSrc = BinaryIo.readInt(buf, offset) - 8;
        offset += 4;
        int biSrcLength = BinaryIo.readInt(buf, offset);
        offset += 4;
        int biOffsetBits = BinaryIo.readInt(buf, offset) - 8;
        offset += 4;
        int biBitsLength = BinaryIo.readInt(buf, offset);
        offset += 4;
        Dimension d = BinaryIo.readDimension(buf, offset);
        offset += 8;
        srcRect = new Rectangle(p1, d);
        int bmpOffset = start + biOffsetSrc;
        // Both ranges are checked before copyRawBitmap, so a negative length or a region past the
        // buffer fails as an IOException rather than an array index error.
        checkRange(buf, bmpOffset, biSrcLength);
        checkRange(buf, start + biOffsetBits, biBitsLength);
        image = new BmpImage();
        image.copyRawBitmap(buf, bmpOffset, biSrcLength, start + biOffsetBits, biBitsLength);
        // Must follow the image construction because it inspects the decoded image's color model.
        convertImageIfNeeded();
    }

    @Override
    public int write(byte[] buf, int offset) {
        int baseOffset = offset - 8;
        BinaryIo.writeRectangle(buf, offset, bounds);
        offset += 16;
        BinaryIo.writePoint(buf, offset, destRect.getLocation());
        offset += 8;
        BinaryIo.writeDimension(buf, offset, destRect.getSize());
        offset += 8;
        buf[offset++] = blendOp;
        buf[offset++] = blendFlags;
        buf[offset++] = sourceConstantAlpha;
        buf[offset++] = alphaFormat;
        BinaryIo.writePoint(buf, offset, srcRect.getLocation());
        offset += 8;
        BinaryIo.writeTransform(buf, offset, transform);
        offset += 24;
        BinaryIo.writeColor(buf, offset, color);
        offset += 4;
        BinaryIo.writeInt(buf, offset, colorUsage);
        offset += 4;
        int biSrcOffset = 0;
        int biSrcLength = 0;
        int biOffsetBits = 0;
        int biBitsLength = 0;
        if (image != null) {
            // 108 is the 100 fixed bytes plus the 8 bytes before the body that read subtracts. The
            // pixel offset assumes the DIB written below starts with a header of getHeaderSize
            // bytes. With no image all four fields stay 0.
            biSrcOffset = 108;
            biSrcLength = image.getHeaderSize();
            biOffsetBits = biSrcOffset + biSrcLength;
            biBitsLength = image.getPixelDataLength();
        }
        BinaryIo.writeInt(buf, offset, biSrcOffset);
        offset += 4;
        BinaryIo.writeInt(buf, offset, biSrcLength);
        offset += 4;
        BinaryIo.writeInt(buf, offset, biOffsetBits);
        offset += 4;
        BinaryIo.writeInt(buf, offset, biBitsLength);
        offset += 4;
        BinaryIo.writeDimension(buf, offset, srcRect.getSize());
        offset += 8;
        if (image != null) {
            // copyDibTo returns the offset just past the bitmap, which becomes the end of the
            // written record.
            offset = image.copyDibTo(buf, offset);
        }
        return offset;
    }

    @Override
    public void processRecord(GraphicsRenderer renderer, Metafile2 metafile, int recIndex) throws FormatException2 {
        // Example: if the transformed source bounds are (5, 0, 100, 50) and destRect is (10, 20,
        // 200, 100), then xscale = 2 and yscale = 2. xTarget is 10 - 2*5 = 0 and yTarget is 20, so
        // the source's top-left corner lands on the destination's.
        if (cachedTransform == null) {
            Rectangle srcRectStandard = new Rectangle(srcRect);
            // Only the axis-aligned bounding box of the transformed source is kept, so any
            // rotation in transform reduces to its bounds.
            srcRectStandard = transform.createTransformedShape(srcRectStandard).getBounds();
            double xscale = destRect.getWidth() / srcRectStandard.width;
            double yscale = destRect.getHeight() / srcRectStandard.height;
            double xTarget = destRect.x - xscale * srcRectStandard.x;
            double yTarget = destRect.y - yscale * srcRectStandard.y;
            cachedTransform = new AffineTransform(xscale, 0, 0, yscale, xTarget, yTarget);
        }
        // setComposite comes before drawImage so the image is drawn through this record's
        // composite.
        renderer.setComposite(new CustomComposite(this));
        renderer.drawImage(image.getImage(), cachedTransform);
        renderer.restoreState(-1);
    }

    private static void checkRange(byte[] buf, int offset, int count) throws IOException {
        // Comparing count against buf.length - offset avoids overflow in offset + count. With buf
        // of 100 bytes, offset 90 and count 20, 20 > 10, so it throws.
        if (offset < 0 || count < 0 || count > buf.length - offset) {
            throw new IOException("Bitmap data lies outside the record buffer");
        }
    }

    // a bitmap flagged as carrying alpha but without an alpha channel is copied into an ARGB image
    private void convertImageIfNeeded() {
        // Only a decoded image without an alpha channel, read with alphaFormat equal to
        // KIND_ALPHA, is converted; every other combination keeps the image as decoded.
        if (!(image.getImage().getColorModel().hasAlpha()) && alphaFormat == KIND_ALPHA) {
            image.setImage(copyToArgb(image.getImage()));
        }
    }

    private boolean isGrayscale(BufferedImage image) {
        int[] dataBuffer = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        for (int i : dataBuffer) {
            int alpha = i >> 24 & 0xFF;
            int red = i >> 16 & 0xFF;
            int green = i >> 8 & 0xFF;
            int blue = i & 0xFF;

            if (alpha != red || alpha != green || alpha != blue) {
                return false;
            }
        }
        return true;
    }

    private void makeOpaque(BufferedImage image) {
        int[] dataBuffer = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();

        for (int i = 0; i < dataBuffer.length; i++) {
            int pixel = dataBuffer[i];
            int alpha = (pixel >> 24) & 0xFF;
            if (alpha > 0) {
                dataBuffer[i] = pixel | 0xFF000000;
            }
        }
    }

    /**
     * Copies the packed int pixels unchanged into a TYPE_INT_ARGB image of the same size. Each
     * pixel's top byte, ignored by a color model without alpha, becomes its alpha. Both rasters
     * must be int-backed for the casts to succeed.
     */
    private BufferedImage copyToArgb(BufferedImage src) {
        BufferedImage newImage = new BufferedImage(src.getWidth(),
                src.getHeight(), BufferedImage.TYPE_INT_ARGB);

        DataBufferInt newDataBuffer = (DataBufferInt) newImage.getRaster()
                .getDataBuffer();
        DataBufferInt srcDataBuffer = (DataBufferInt) src.getRaster()
                .getDataBuffer();

        int[] dst = newDataBuffer.getData();
        int[] src2 = srcDataBuffer.getData();
        System.arraycopy(src2, 0, dst, 0, src2.length);

        return newImage;
    }

    public byte getSourceConstantAlpha() {
        return sourceConstantAlpha;
    }

    public byte getAlphaFormat() {
        return alphaFormat;
    }

    public BmpImage getBitmap() {
        return image;
    }
}
