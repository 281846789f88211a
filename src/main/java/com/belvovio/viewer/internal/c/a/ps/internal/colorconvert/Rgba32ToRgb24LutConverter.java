/*
 * Maps each four-byte pixel to three output bytes through the inherited conversionTable, reading
 * the first three source bytes and skipping the fourth.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts RGBA32 pixels into RGB24 using a precomputed lookup table.
 */
class Rgba32ToRgb24LutConverter extends ConnectorShape {

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            int pos = sourceOffsetLocal;
            for (int pixelIndex = 0; pixelIndex < width; pixelIndex++) {
                byte b = sourceBytes[pos++];
                byte g = sourceBytes[pos++];
                byte r = sourceBytes[pos++];
                pos++;
                // Each output byte adds one table entry per channel, each taken from a 256-entry
                // slice at a fixed multiple of 256, and keeps bits 16 and up of the sum. A channel
                // value v reads entry v plus its slice offset.
                destinationBytes[destinationOffset++] = (byte)((conversionTable[(r & 255) + 0] + conversionTable[(g & 255) + 256] + conversionTable[(b & 255) + 512]) >> 16);
                destinationBytes[destinationOffset++] = (byte)((conversionTable[(r & 255) + 768] + conversionTable[(g & 255) + 1024] + conversionTable[(b & 255) + 1280]) >> 16);
                destinationBytes[destinationOffset++] = (byte)((conversionTable[(r & 255) + 1280] + conversionTable[(g & 255) + 1536] + conversionTable[(b & 255) + 1792]) >> 16);
            }
        }
    }

}
