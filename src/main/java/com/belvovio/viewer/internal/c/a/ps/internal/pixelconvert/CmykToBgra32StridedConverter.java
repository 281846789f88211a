package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of CMYK pixel format, stepping by the source bytes per pixel, into 4-byte pixels with an opaque alpha byte.
 */
public class CmykToBgra32StridedConverter extends PixelConverter {

    /**
     * Creates a new instance of {@link CmykToBgra32StridedConverter} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize  The stride of the destination data in bytes.
     */
    public CmykToBgra32StridedConverter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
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
        // srcIndex0i advances one source line per row. Output rows are resultLineBytes apart.
        for (int scanY = 0, srcIndex0i = sourceOffset; scanY < height; ++scanY, srcIndex0i += this.sourceLineSize) {
            // per line
            int dstIndex = outputDataOffset + scanY * resultLineBytes;
            for (int x = 0; x < width; ++x) {
                // Steps by the source format's bytes per pixel, so any bytes past the first four
                // in a pixel are skipped. With fewer than four bytes per pixel, neighbouring reads
                // overlap.
                int i = srcIndex0i + x * this.source.getBytesPerPixel();
                // A byte of 255 gives 0 here, so 1 - c equals the C byte / 255, and likewise for
                // the other channels.
                double c = 1d - (data[i++] & 0xff) / 255d;
                double m = 1d - (data[i++] & 0xff) / 255d;
                double y = 1d - (data[i++] & 0xff) / 255d;
                double k = 1d - (data[i++] & 0xff) / 255d;
                // Convert CMYK to RGB.
                double r = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - c) * (1d - k)));
                double g = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - m) * (1d - k)));
                double b = MathUtils.max(0d, MathUtils.min(255d, 255d * (1d - y) * (1d - k)));
                // Output pixel.
                outputData[dstIndex++] = (byte) r;
                outputData[dstIndex++] = (byte) g;
                outputData[dstIndex++] = (byte) b;
                outputData[dstIndex++] = (byte) 0xFF;
            }
        }
    }
}
