/*
 * Parses a record holding source and destination rectangles, four single-byte blend settings, a
 * transform and an embedded bitmap, and draws that bitmap scaled into the destination. read
 * decodes a 100-byte parameter block, checks the bitmap and palette ranges, decodes them with
 * BmpImage and may widen the result to ARGB. renderContent builds a placement transform once and
 * reuses it, installs an AlphaBlendComposite built from this record, then draws the image.
 */
package com.belvovio.viewer.internal.core.imaging.vector.metafile.images;

import com.belvovio.viewer.internal.bmp.BmpImage;
import com.belvovio.viewer.internal.mime.graphics.metafile.rendering.composite.AlphaBlendComposite;
import com.belvovio.viewer.internal.emf.error.EmfException;
import com.belvovio.viewer.internal.emf.codec.DataReader;
import com.belvovio.viewer.internal.wmf.view.Metafile2;
import com.belvovio.viewer.internal.core.imaging.vector.metafile.records.Record;
import com.belvovio.viewer.internal.emf.render.EmfRenderContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

/**
 * Record that draws an image with a transform.
 * 
 */
public final class ImageRecord extends Record {
    Rectangle sourceRect;
    Rectangle destRect;
    byte alphaMode;
    byte extraA;
    /**
     * @see #getBlendMode()
     */
    byte blendMode;
    /**
     * When 1, an image without alpha channel is converted to ARGB.
     * 
     * @see #getHasAlpha()
     */
    byte hasAlpha;

    Rectangle rawBounds;
    AffineTransform matrix;
    Color color;
    int styleFlags;
    BmpImage image;

    /**
     * Placement transform built on the first renderContent call from rawBounds, matrix and
     * destRect, all of which read sets; later calls reuse it.
     */
    private AffineTransform cachedTransform;

    @Override
    public int getRecordType() {
        return 114;
    }

    @Override
    public void read(byte[] data, int offset, int len) throws EmfException, IOException {
        int startOffset = offset;

        sourceRect = DataReader.readRectangle(data, offset);
        offset += 16;

        destRect = new Rectangle(DataReader.readPoint(data, offset), DataReader.readSize(data, offset + 8));
        offset += 16;

        alphaMode = data[offset++];
        extraA = data[offset++];
        blendMode = data[offset++];
        hasAlpha = data[offset++];

        Point metaOrigin = DataReader.readPoint(data, offset);
        offset += 8;

        matrix = DataReader.readTransform(data, offset);
        offset += 24;

        color = DataReader.readColor(data, offset);
        offset += 4;

        styleFlags = DataReader.readInt(data, offset);
        offset += 4;

        // The stored offsets count from 8 bytes before the record data, so subtracting 8 here and
        // adding startOffset below gives a buffer position; startOffset 108 and a stored 108 give
        // 208.
        int dataOffset = DataReader.readInt(data, offset) - 8;
        offset += 4;
        int dataLength = DataReader.readInt(data, offset);
        offset += 4;

        int colorsOffset = DataReader.readInt(data, offset) - 8;
        offset += 4;
        int colorsLength = DataReader.readInt(data, offset);
        offset += 4;

        Dimension metaSize = DataReader.readSize(data, offset);
        offset += 8;

        rawBounds = new Rectangle(metaOrigin, metaSize);

        int dataPos = startOffset + dataOffset;
        checkRange(data, dataPos, dataLength);
        checkRange(data, startOffset + colorsOffset, colorsLength);
        image = new BmpImage();
        image.readDib(data, dataPos, dataLength, startOffset + colorsOffset, colorsLength);

        // Must follow readDib, since it inspects the decoded image.
        prepareImage();
    }

    @Override
    public void renderContent(EmfRenderContext context, Metafile2 metafile, int flags) throws EmfException {
        // The matrix-transformed rawBounds are reduced to their bounding box and mapped onto
        // destRect by scale and shift only; bounds (10, 20, 100, 50) and destRect (0, 0, 200, 100)
        // give scale 2 and shift (-20, -40), so (10, 20) lands on (0, 0).
        if (cachedTransform == null) {
            Rectangle metaRect = new Rectangle(rawBounds);
            Shape t = matrix.createTransformedShape(metaRect);
            Rectangle transformedMetafileBounds = t.getBounds();
            cachedTransform = new AffineTransform(
                    destRect.getWidth() / transformedMetafileBounds.width,
                    0.0,
                    0.0,
                    destRect.getHeight() / transformedMetafileBounds.height,
                    destRect.x - destRect.getWidth() / transformedMetafileBounds.width
                            * transformedMetafileBounds.x,
                    destRect.y - destRect.getHeight() / transformedMetafileBounds.height
                            * transformedMetafileBounds.y);
        }

        // The composite receives this record, whose getBlendMode and getHasAlpha expose the blend
        // settings read above.
        context.setComposite(new AlphaBlendComposite(this));
        context.drawImage(image.getImage(), cachedTransform);
        context.setDrawFlag(-1);
    }

    private static void checkRange(byte[] data, int pos, int length) throws IOException {
        if (length < 0 || (length > 0 && (pos < 0 || pos > data.length - length))) {
            throw new IOException("Image data out of range");
        }
    }

    private void prepareImage() {
        BufferedImage img = image.getImage();
        // Conversion happens only when the flag byte is exactly 1 and the decoded image has no
        // alpha channel; otherwise the decoded image is kept.
        if (!img.getColorModel().hasAlpha() && hasAlpha == 1) {
            image.setImage(convertToArgb(img));
        }
    }

    /**
     * Both images must be backed by int data buffers, as the casts require; each source int is
     * copied unchanged, so its top byte becomes the alpha of the new pixel.
     */
    private BufferedImage convertToArgb(BufferedImage base) {
        BufferedImage newImage =
                new BufferedImage(base.getWidth(), base.getHeight(), BufferedImage.TYPE_INT_ARGB);

        DataBufferInt newBuffer = (DataBufferInt) newImage.getRaster().getDataBuffer();
        DataBufferInt oldBuffer = (DataBufferInt) base.getRaster().getDataBuffer();
        int[] newPixels = newBuffer.getData();
        int[] oldPixels = oldBuffer.getData();

        System.arraycopy(oldPixels, 0, newPixels, 0, oldPixels.length);

        return newImage;
    }

    public byte getBlendMode() {
        return blendMode;
    }

    public byte getHasAlpha() {
        return hasAlpha;
    }
}
