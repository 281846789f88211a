package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of CMYK pixel format into 3-byte pixels written in channel order.
 */
public class CmykToBgr24Converter extends PixelConverter {

    /**
     * Creates a new instance of {@link CmykToBgr24Converter} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize  The stride of the destination data in bytes.
     */
    public CmykToBgr24Converter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
        super(width, yIndex, sourceLineSize, sourceFormat, sourceRectangle.copy(), destFormat, destLineSize);
    }

    /**
     * Converts line scan.
     *
     * @param data                 The input data.
     * @param sourceOffset         The source offset.
     * @param sourceBitShift       The source bit shift.
     * @param width                The area width.
     * @param height               The area height.
     * @param outputData           The output data.
     * @param outputDataOffset     The output data offset.
     * @param resultLineBytes      The result line size.
     */
    @Override
    protected void convertLine(byte[] data, int sourceOffset, int sourceBitShift, int width, int height, byte[] outputData, int outputDataOffset, int resultLineBytes) {
        int bytesPerPixel = this.source.getBytesPerPixel();
        for (int scanY = 0; scanY < height; ++scanY) {
            // per line
            int srcIndex = sourceOffset + scanY * this.sourceLineSize;
            int dstIndex = outputDataOffset + scanY * resultLineBytes;
            for (int x = 0; x < width; ++x) {
                // A byte of 255 gives 0 here, so 1 - c equals the C byte / 255, and likewise for
                // the other channels.
                double c = 1d - (data[srcIndex++] & 0xff) / 255d;
                double m = 1d - (data[srcIndex++] & 0xff) / 255d;
                double y = 1d - (data[srcIndex++] & 0xff) / 255d;
                double k = 1d - (data[srcIndex++] & 0xff) / 255d;
                // Convert CMYK to RGB.
                double r = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - c) * (1d - k)));
                double g = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - m) * (1d - k)));
                double b = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - y) * (1d - k)));
                // Three bytes per pixel, written red, green, blue. Casts truncate, and values
                // above 127 become negative bytes with the same bit pattern.
                outputData[dstIndex++] = (byte) r;
                outputData[dstIndex++] = (byte) g;
                outputData[dstIndex++] = (byte) b;
            }
        }
    }
}
