package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;

/**
 * This class implements converting of pixels of PixelFormat.Format32bppRgb pixel format into compressed PixelFormat.Format16bppRgb555 pixel format.
 */
public class Rgb555Packer extends PixelConverter {

    /**
     * Keeps 5 bits per channel after scaling.
     */
    private final static int channelMask = 0x1F;
    private final static int bytesPerPixel = 4;

    /**
     * Creates a new instance of {@link Rgb555Packer} class.
     *
     * @param width           The width of source buffer in pixels.
     * @param yIndex          The y coordinate of the beginning of source buffer within its whole.
     * @param sourceLineSize  The line size of source buffer in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle of source buffer to convert.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize   The stride of the destination data in bytes.
     */
    public Rgb555Packer(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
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
                // Source pixels are read as blue, green, red, then a skipped fourth byte.
                byte b = data[srcIndex++];
                byte g = data[srcIndex++];
                byte r = data[srcIndex++];
                srcIndex++; // A
                // Scale each 8-bit channel to 5 bits (255 / 31 per step).
                int pixel555 = (Rgb555Packer.channelMask & (int) ((b & 0xFF) / 8.225806451612904 + 0.5)) | ((Rgb555Packer.channelMask & (int) ((g & 0xFF) / 8.225806451612904 + 0.5)) << 5) | ((Rgb555Packer.channelMask & (int) ((r & 0xFF) / 8.225806451612904 + 0.5)) << 10);
                // Blue is in bits 0-4, green in 5-9 and red in 10-14, with bit 15 always 0. For
                // example, 255 maps to 31 and 128 to 16. The pixel is written low byte first.
                outputData[dstIndex++] = (byte) (pixel555 & 0xFF);
                outputData[dstIndex++] = (byte) ((pixel555 & 0xFF00) >> 8);
            }
        }
    }
}
