package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of CMYK pixel format into PixelFormat.Format24bppRgb pixel format.
 */
public class CmykToRgb24Converter extends PixelConverter {

    /**
     * Creates a new instance of {@link CmykToRgb24Converter} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize  The stride of the destination data in bytes.
     */
    public CmykToRgb24Converter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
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
        // srcIndex0 advances one source line per row, independently of the output stride.
        for (int scanY = 0, srcIndex0 = sourceOffset; scanY < height; ++scanY, srcIndex0 += this.sourceLineSize) {
            // per line
            int srcIndex = srcIndex0;
            int dstIndex = outputDataOffset + scanY * resultLineBytes;
            for (int x = 0; x < width; ++x) {
                // A byte of 255 gives 0 here, so the C and K bytes of 255 give full red.
                double c = 1d - (data[srcIndex++] & 0xff) / 255d;
                double m = 1d - (data[srcIndex++] & 0xff) / 255d;
                double y = 1d - (data[srcIndex++] & 0xff) / 255d;
                double k = 1d - (data[srcIndex++] & 0xff) / 255d;
                // Convert CMYK to RGB.
                double r = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - c) * (1d - k)));
                double g = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - m) * (1d - k)));
                double b = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - y) * (1d - k)));
                // Output pixel.
                outputData[dstIndex++] = (byte) b;
                outputData[dstIndex++] = (byte) g;
                outputData[dstIndex++] = (byte) r;
            }
        }
    }
}
