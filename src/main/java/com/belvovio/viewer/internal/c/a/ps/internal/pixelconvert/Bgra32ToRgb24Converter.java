package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of PixelFormat.Format32bppArgb pixel format into PixelFormat.Format24bppRgb pixel format.
 */
public class Bgra32ToRgb24Converter extends PixelConverter {

    private final static int bytesPerPixel = 4;

    /**
     * Creates a new instance of {@link Bgra32ToRgb24Converter} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize    The stride of the destination data in bytes.
     */
    public Bgra32ToRgb24Converter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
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
        for (int scanY = 0; scanY < height; ++scanY) {
            // per line
            int srcIndex = sourceOffset + scanY * this.sourceLineSize;
            int dstIndex = outputDataOffset + scanY * resultLineBytes;
            for (int x = 0; x < width; ++x) {
                // Source pixels are read as blue, green, red, then an ignored fourth byte. Each
                // 4-byte pixel yields 3 output bytes.
                byte b = data[srcIndex++];
                byte g = data[srcIndex++];
                byte r = data[srcIndex++];
                srcIndex++; // A
                // Output order is red, green, blue, the reverse of the source order. Alpha is
                // dropped.
                outputData[dstIndex++] = r;
                outputData[dstIndex++] = g;
                outputData[dstIndex++] = b;
            }
        }
    }
}
