/*
 * Expands one-byte gray pixels into 3-byte pixels by copying each gray byte into all three
 * channels. The source can be either interleaved rows or the first plane of a planar source.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

/**
 * Grayscale to RGB format converter
 */
@SuppressWarnings({"NumericOverflow", "UnnecessaryLocalVariable"})
public class GrayToRgbConverter extends PixelConverterBase {
    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int stride;

        for (int y = 0; y < height; y++) {
            int index = offsetY + y * srcLineSize;
            stride = y * totalStride + strideOffset;
            for (int x = 0; x < width; ++x) {
                // Source pixels are one byte wide, so x indexes the row directly while the
                // destination advances three bytes per pixel.
                byte pixel = pixels[index + x];
                bytes[stride++] = pixel;
                bytes[stride++] = pixel;
                bytes[stride++] = pixel;
            }
        }
    }

    @Override
    protected void convertPlanarRows(Rectangle2 bounds, byte[][] pixels, int srcOffsetY, int srcOffsetX, int width, int height, byte[] bytes, int destOffset, int destLineSize, int srcStride) {
        // The planar source starts at the bounds' top row, and each row reads columns from
        // bounds.getLeft() up to but not including bounds.getRight(); only plane 0 is read.
        int srcOffset = srcOffsetY + srcStride * bounds.getTop();
        int offset = destOffset;
        int left = bounds.getLeft();
        int right = bounds.getRight();

        byte[] blue = pixels[0];
        for (int y = 0; y < height; y++) {
            int destIndex = offset;

            for (int x = left; x < right; x++) {
                byte value = blue[srcOffset + x];
                bytes[destIndex++] = value;
                bytes[destIndex++] = value;
                bytes[destIndex++] = value;
            }

            offset += destLineSize;
            srcOffset += srcStride;
        }
    }
}
