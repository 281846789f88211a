/*
 * Turns each four-byte pixel into one luminance byte, using the first three bytes as blue, green
 * and red.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts RGBA32 pixels into 8-bit grayscale.
 */
class Rgba32ToGrayConverter extends ColorConverterBase {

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
                // The fourth byte is never read; pos only steps past it.
                pos++;
                // The weights sum to 10000 and the remainder rounds half up; pure red 255 gives
                // 542130, which becomes 54.
                int tempLuma = 2126 * (r & 255) + 7152 * (g & 255) + 722 * (b & 255);
                destinationBytes[destinationOffset++] = (byte)(tempLuma / 10000 + (tempLuma % 10000 >= 5000 ? 1 : 0));
            }
        }
    }

}
