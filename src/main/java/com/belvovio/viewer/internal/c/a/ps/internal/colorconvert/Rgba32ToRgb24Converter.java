/*
 * Copies the first three bytes of each four-byte pixel, in the same order, into a three-byte pixel
 * and drops the fourth byte.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts RGBA32 pixels into RGB24 by dropping the alpha channel.
 */
class Rgba32ToRgb24Converter extends ColorConverterBase {

    private static final int BYTES_PER_PIXEL = 4;

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            // Source rows step by the inherited lineSize and destination rows by
            // destinationLineSize, so either row can be wider than width pixels.
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            for (int samplesToSave = 0; samplesToSave < width; samplesToSave++) {
                // Each offset is computed from the pixel index, at four bytes per pixel, rather
                // than from a running pointer.
                int pixelOffset = samplesToSave * BYTES_PER_PIXEL + sourceOffsetLocal;
                byte b = sourceBytes[pixelOffset++];
                byte g = sourceBytes[pixelOffset++];
                byte r = sourceBytes[pixelOffset];
                destinationBytes[destinationOffset++] = b;
                destinationBytes[destinationOffset++] = g;
                destinationBytes[destinationOffset++] = r;
            }
        }
    }

}
