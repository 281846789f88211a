/*
 * Parses, serializes and plays a metafile record that draws a bitmap into a frame through a
 * BlendComposite built from this record. readData reads a 100-byte fixed block, then a bitmap in
 * two parts located by offsets counted from the 8-byte record header, and may convert the decoded
 * image to an ARGB copy. writeTo emits the same fields in the same order, and getDataSize must
 * match it. renderCore, reached through Record.play, builds the frame mapping on first use, caches
 * it, and draws through the composite before restoring state.
 */
package com.belvovio.viewer.internal.c.a.cd.g.shapes;

import com.belvovio.viewer.internal.bitmap2.BmpImage;
import com.belvovio.viewer.internal.c.a.cd.g.composite.BlendComposite;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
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
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class ImageDrawRecord extends Record {
    Rectangle bounds;
    Rectangle destination;
    AffineTransform transform;
    Color color;
    int mode;
    byte flagA;
    byte flagB;
    byte borderTypeA;
    /**
     * borderTypeB equal to 1 triggers the ARGB conversion in normalizeImage; borderTypeA is only
     * stored, written and exposed through its getter here.
     */
    byte borderTypeB;

    /**
     * Target rectangle on the output; renderCore scales the transformed destination bounds onto
     * it.
     */
    Rectangle frame;

    BmpImage bitmap;
    /**
     * Computed on the first renderCore call and then reused; nothing here resets it, so later
     * changes to frame, destination or transform do not reach it.
     */
    private AffineTransform imageTransform;

    public ImageDrawRecord() {
        super();
    }

    @Override
    public int getType() {
        return (int) 0x72;
    }

    @Override
    public int getDataSize() {
        return 100 + ((bitmap == null) ? 0 : bitmap.getDataSize());
    }

    @Override
    public void readData(final byte[] pdfData, int offset, final int length) throws GraphicsException, IOException {
        // Unlike ClipImageRecord, pos1 here is the data start itself, which is why the stored
        // offsets below are reduced by 8.
        final int pos1 = offset;
        final long recordEnd = Math.min((long) pos1 + length, (long) pdfData.length);
        bounds = ByteUtils.readRectangle(pdfData, offset);
        offset += 16;

        // The frame's point comes first and its dimension follows 8 bytes later.
        frame = new Rectangle(ByteUtils.readPoint(pdfData, offset), ByteUtils.readDimension(pdfData, offset + 8));
        offset += 16;

        flagA = pdfData[offset++];
        flagB = pdfData[offset++];
        borderTypeA = pdfData[offset++];
        borderTypeB = pdfData[offset++];


        // The destination is split: its origin sits here and its size at the end of the fixed
        // block.
        final Point origin = ByteUtils.readPoint(pdfData, offset);
        offset += 8;

        transform = ByteUtils.readAffineTransform(pdfData, offset);
        offset += 24;
        color = ByteUtils.readColor(pdfData, offset);
        offset += 4;
        mode = ByteUtils.readInt(pdfData, offset);
        offset += 4;
        // Stored offsets count from the record header, which precedes the data by 8 bytes.
        final int bmpOffset = ByteUtils.readInt(pdfData, offset) - 8;
        offset += 4;
        final int bitmapLen1 = ByteUtils.readInt(pdfData, offset);
        offset += 4;
        final int bmpOffset2 = ByteUtils.readInt(pdfData, offset) - 8;
        offset += 4;
        final int bitmapLen2 = ByteUtils.readInt(pdfData, offset);
        offset += 4;
        final Dimension size = ByteUtils.readDimension(pdfData, offset);
        offset += 8;

        destination = new Rectangle(origin, size);

        final int bmpPos = pos1 + bmpOffset;
        // Both parts are range-checked between the data start and recordEnd, and zero-length parts
        // skip the check; here a bitmap is read without first testing for a zero offset.
        checkBitmapRange((long) pos1 + bmpOffset, bitmapLen1, pos1, recordEnd);
        checkBitmapRange((long) pos1 + bmpOffset2, bitmapLen2, pos1, recordEnd);
        bitmap = new BmpImage();
        bitmap.read(pdfData, bmpPos, bitmapLen1, pos1 + bmpOffset2, bitmapLen2);

        // Runs after bitmap.read because it inspects the decoded image.
        normalizeImage();
    }

    @Override
    public int writeTo(final byte[] pdfData, int offset) {
        final int pos1 = offset - 8;
        ByteUtils.writeRectangle(pdfData, offset, bounds);
        offset += 16;
        
        ByteUtils.writePoint(pdfData, offset, frame.getLocation());
        offset += 8;
        ByteUtils.writeDimension(pdfData, offset, frame.getSize());
        offset += 8;

        pdfData[offset++] = flagA;
        pdfData[offset++] = flagB;
        pdfData[offset++] = borderTypeA;
        pdfData[offset++] = borderTypeB;
        
        // Only the destination origin is written here; its size goes after the bitmap fields,
        // mirroring readData.
        ByteUtils.writePoint(pdfData, offset, destination.getLocation());
        offset += 8;

        ByteUtils.writeAffineTransform(pdfData, offset, transform);
        offset += 24;
        ByteUtils.writeColor(pdfData, offset, color);
        offset += 4;
        ByteUtils.writeInt(pdfData, offset, mode);
        offset += 4;
        int bmpOffset1 = 0;
        int bitmapOffset1 = 0;
        int bmpOffset2 = 0;
        int bitmapOffset2 = 0;
        if (bitmap != null) {
            // 108 is the 8-byte header plus the 100-byte fixed block, so after readData subtracts
            // 8 the first part starts right after the block. Example: a 56-byte first part puts
            // the second part at 164.
            bmpOffset1 = 108;
            bitmapOffset1 = bitmap.getFirstPartSize();
            bmpOffset2 = bmpOffset1 + bitmapOffset1;
            bitmapOffset2 = bitmap.getSecondPartSize();
        }
        ByteUtils.writeInt(pdfData, offset, bmpOffset1);
        offset += 4;
        ByteUtils.writeInt(pdfData, offset, bitmapOffset1);
        offset += 4;
        ByteUtils.writeInt(pdfData, offset, bmpOffset2);
        offset += 4;
        ByteUtils.writeInt(pdfData, offset, bitmapOffset2);
        offset += 4;
        ByteUtils.writeDimension(pdfData, offset, destination.getSize());
        offset += 8;
        // The bitmap bytes follow the fixed block, matching the offsets written above.
        if (bitmap != null) {
            offset = bitmap.write(pdfData, offset);
        }
        return offset;
    }

    @Override
    public void renderCore(final MetafileContext metafileContext, final Metafile2 metafile2, final int n) throws GraphicsException {
        // Maps the transformed destination bounds onto frame using floating-point division.
        // Example: frame (0, 0, 200, 100) and bounds (10, 20, 100, 50) give scales of 2 and 2 and
        // translations of -20 and -40.
        if (imageTransform == null) {
            final Rectangle rect = new Rectangle(destination);
            final Rectangle bounds = transform.createTransformedShape(rect).getBounds();
            imageTransform = new AffineTransform(frame.getWidth() / bounds.width, 0.0, 0.0, frame.getHeight() / bounds.height,
                    frame.x - frame.getWidth() / bounds.width * bounds.x, frame.y - frame.getHeight() / bounds.height * bounds.y);
        }
        final BufferedImage image = bitmap.getImage();
        // setComposite comes before drawImage and restoreState(-1) comes after it, keeping the
        // three calls paired.
        metafileContext.setComposite(new BlendComposite(this));
        metafileContext.drawImage(image, imageTransform);
        metafileContext.restoreState(-1);
    }

    /**
     * start is a long so that the data start plus a large stored offset cannot wrap around int; a
     * negative length, or a span outside the record, throws.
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
     * Only an image without alpha and with borderTypeB equal to 1 is replaced; otherwise the
     * decoded image stays as it is.
     */
    private void normalizeImage() {
        final BufferedImage image = bitmap.getImage();
        if (!image.getColorModel().hasAlpha() && borderTypeB == 1) {
            bitmap.setImage(copyPixels(image));
        }
    }

    /**
     * Both rasters are cast to DataBufferInt, so the source must be backed by ints. Its pixels are
     * copied unchanged into a TYPE_INT_ARGB image of the same size, so each source int's high byte
     * becomes that pixel's alpha.
     */
    private BufferedImage copyPixels(final BufferedImage bufferedImage) {
        final BufferedImage bufferedImage2 = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(), 2);
        final int[] data = ((DataBufferInt) bufferedImage2.getRaster().getDataBuffer()).getData();
        final int[] data2 = ((DataBufferInt) bufferedImage.getRaster().getDataBuffer()).getData();
        System.arraycopy(data2, 0, data, 0, data2.length);
        return bufferedImage2;
    }


    public byte getBorderTypeA() {
        return borderTypeA;
    }

    public byte getBorderTypeB() {
        return borderTypeB;
    }

}
