package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of CMYK with 4 bytes pixel format into compressed PixelFormat.Format16bppRgb555 pixel format.
 */
public class CmykToRgb555Converter extends PixelConverter {

    private final static int channelMask = 0x1F;
    private final static int bytesPerPixel = 4;

    /**
     * Creates a new instance of {@link CmykToRgb555Converter} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize  The stride of the destination data in bytes.
     */
    public CmykToRgb555Converter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
        super(width, yIndex, sourceLineSize, sourceFormat, sourceRectangle.copy(), destFormat, destLineSize);
    }

    /**
     * Converts line scan.
     *
     * @param data                 The input data.
     * @param sourceOffset         The source offset.
     * @param sourceBitOffset       The source bit shift.
     * @param width                The area width.
     * @param height               The area height.
     * @param outputData           The output data.
     * @param outputOffset     The output data offset.
     * @param resultLineBytes      The result line size.
     *
     */
    @Override
    protected void convertLine(byte[] data, int sourceOffset, int sourceBitOffset, int width, int height, byte[] outputData, int outputOffset, int resultLineBytes) {
        for (int scanY = 0; scanY < height; ++scanY) {
            // per line
            int srcIndex0 = sourceOffset + scanY * this.sourceLineSize;
            int dstIndex = outputOffset + scanY * resultLineBytes;
            for (int x = 0; x < width; ++x) {
                // The start of each pixel is recomputed from a fixed 4 bytes per pixel, so the
                // reads below never advance the row index.
                int i = srcIndex0 + x * CmykToRgb555Converter.bytesPerPixel;
                double c = 1d - (data[i++] & 0xff) / 255d;
                double m = 1d - (data[i++] & 0xff) / 255d;
                double y = 1d - (data[i++] & 0xff) / 255d;
                // No increment is needed, since i is recomputed for the next pixel.
                double k = 1d - (data[i] & 0xff) / 255d;
                // Convert CMYK to RGB.
                double r = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - c) * (1d - k)));
                double g = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - m) * (1d - k)));
                double b = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - y) * (1d - k)));
                // Scale each 8-bit channel to 5 bits (255 / 31 per step).
                int pixel555 = (CmykToRgb555Converter.channelMask & (int) (((byte) b & 0xFF) / 8.225806451612904 + 0.5)) | ((CmykToRgb555Converter.channelMask & (int) (((byte) g & 0xFF) / 8.225806451612904 + 0.5)) << 5) | ((CmykToRgb555Converter.channelMask & (int) (((byte) r & 0xFF) / 8.225806451612904 + 0.5)) << 10);
                // Low byte first, two bytes per pixel.
                outputData[dstIndex++] = (byte) (pixel555 & 0xFF);
                outputData[dstIndex++] = (byte) ((pixel555 & 0xFF00) >> 8);
            }
        }
    }
}
