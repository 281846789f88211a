/*
 * Parses one image-layer record from a metafile byte buffer and draws it. parse reads a fixed
 * 100-byte header of rectangles, four flag bytes, an affine transform, a colour, an opacity and
 * the offsets and lengths of image and mask data. It then checks those ranges against the record
 * size and decodes them into a BmpImage. parse must run before processBlock, which reads the
 * fields parse sets and maps the transformed layer bounds onto the destination rectangle for
 * drawing.
 */
package com.belvovio.viewer.internal.libs.core.render.main.records;

import com.belvovio.viewer.internal.c.a.s.c.colors.ByteReader;
import com.belvovio.viewer.internal.drawing.style2.BmpImage;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.graphics.render.MetafileGraphics;
import com.belvovio.viewer.internal.metafile3.Metafile2;
import com.belvovio.viewer.internal.imaging.lib.runtime.formats.operands.ConditionalOperand;
import com.belvovio.viewer.internal.c.a.s.c.records5.RecordBase;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.IOException;

public final class ImageLayerRecord extends RecordBase {
    private AffineTransform scaleTransform;
    BmpImage image;
    Rectangle sourceBounds;
    Rectangle destBounds;
    byte headerFlagA, headerFlagB, bitDepth, alphaMode;
    Rectangle layerBounds;
    AffineTransform transform;
    Color backgroundColor;
    int opacity;

    @Override
    public int getType() {
        return 114;
    }

    @Override
    public void parse(byte[] buffer, int offset, int size) throws ViewerException, IOException {
        int startOffset = offset;

        sourceBounds = ByteReader.readRectangle(buffer, offset);
        offset += 16;
        destBounds = new Rectangle(ByteReader.readPoint(buffer, offset),
                ByteReader.readDimension(buffer, offset + 8));
        offset += 16;

        headerFlagA = buffer[offset++];
        headerFlagB = buffer[offset++];
        bitDepth = buffer[offset++];
        alphaMode = buffer[offset++];

        // This origin is combined later with the size stored after the data offsets to form
        // layerBounds.
        Point origin = ByteReader.readPoint(buffer, offset);
        offset += 8;
        transform = ByteReader.readAffineTransform(buffer, offset);
        offset += 24;
        backgroundColor = ByteReader.readColor(buffer, offset);
        offset += 4;
        opacity = ByteReader.readInt(buffer, offset);
        offset += 4;

        // Subtracting 8 turns each stored offset into a distance from startOffset, which the range
        // checks and the readDib call rely on.
        int imageDataOffset = ByteReader.readInt(buffer, offset) - 8;
        offset += 4;
        int imageDataLength = ByteReader.readInt(buffer, offset);
        offset += 4;
        int maskDataOffset = ByteReader.readInt(buffer, offset) - 8;
        offset += 4;
        int maskDataLength = ByteReader.readInt(buffer, offset);
        offset += 4;

        Dimension layerSize = ByteReader.readDimension(buffer, offset);
        offset += 8;
        layerBounds = new Rectangle(origin, layerSize);

        // image and mask data offsets are counted from the start of this record
        checkDataRange(imageDataOffset, imageDataLength, size);
        checkDataRange(maskDataOffset, maskDataLength, size);
        int imageStart = startOffset + imageDataOffset;
        image = new BmpImage();
        image.readDib(buffer, imageStart, imageDataLength, startOffset + maskDataOffset, maskDataLength);

        // Runs after decoding because it inspects the decoded image's colour model.
        flattenIfNoAlpha();
    }

    @Override
    public void processBlock(MetafileGraphics metafileGraphics, Metafile2 metafile2, int frameCount)
            throws ViewerException {
        // Built on the first draw and cached, so later calls reuse it even if the fields change.
        // It scales the bounding box of the transformed layer onto destBounds. Example: a box at x
        // 10 with width 50 and a destination at x 100 with width 100 give scale 2 and offset 100 -
        // 2*10 = 80, so x 10 maps to 100.
        if (scaleTransform == null) {
            Rectangle layerRect = new Rectangle(layerBounds);
            Rectangle transformedLayerRect = transform.createTransformedShape(layerRect).getBounds();
            scaleTransform = new AffineTransform(
                    destBounds.getWidth() / transformedLayerRect.width, 0,
                    0, destBounds.getHeight() / transformedLayerRect.height,
                    destBounds.x - destBounds.getWidth() / transformedLayerRect.width * transformedLayerRect.x,
                    destBounds.y - destBounds.getHeight() / transformedLayerRect.height * transformedLayerRect.y);
        }

        // The draw sits between the state pushed for this record and restoreState(-1).
        metafileGraphics.emitState(new ConditionalOperand(this));
        metafileGraphics.drawImage(image.getImage(), scaleTransform);
        metafileGraphics.restoreState(-1);
    }

    private static void checkDataRange(int dataOffset, int dataLength, int size) throws IOException {
        // Negative lengths always fail, and a zero length passes with any offset. The end test
        // uses size - dataLength, so no sum can overflow int. Example: size 200, offset 150 and
        // length 60 fail because 150 > 140.
        if (dataLength < 0
                || (dataLength > 0 && (dataOffset < 0 || dataOffset > size - dataLength))) {
            throw new IOException("Image data lies outside the record.");
        }
    }

    private void flattenIfNoAlpha() {
        // The image is replaced only when it has no alpha and alphaMode is 1.
        if (!image.getImage().getColorModel().hasAlpha() && alphaMode == 1) {
            image.setImage(copyImage(image.getImage()));
        }
    }

    private BufferedImage copyImage(BufferedImage source) {
        // Both rasters must be backed by DataBufferInt or the casts throw ClassCastException.
        // Pixel ints are copied unchanged, so the top byte of each int is read as its alpha value.
        BufferedImage copy = new BufferedImage(source.getWidth(), source.getHeight(), BufferedImage.TYPE_INT_ARGB);
        DataBufferInt destBuffer = (DataBufferInt) copy.getRaster().getDataBuffer();
        DataBufferInt srcBuffer = (DataBufferInt) source.getRaster().getDataBuffer();
        int[] destData = destBuffer.getData();
        int[] srcData = srcBuffer.getData();
        System.arraycopy(srcData, 0, destData, 0, srcData.length);
        return copy;
    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public byte getAlphaMode() {
        return alphaMode;
    }
}
