/*
 * Converts each 16-bit 5-5-5 pixel, read low byte first, into a rounded luminance byte followed by
 * a constant 255 byte, so each output pixel takes two bytes.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts 16-bit RGB(555) pixels into 8-bit grayscale followed by an opaque alpha byte.
 */
class Rgb16ToGrayConverter extends ColorConverterBase {

    private static final int BYTES_PER_PIXEL = 2;

    @Override
    protected void convertLine(byte[] sourceBytes, int sourceBytesOffset, int x, int width, int height, byte[] destinationBytes, int destinationBytesOffset, int destinationLineSize) {
        Rgb16Codec.RgbTriple pixel = new Rgb16Codec.RgbTriple();
        for (int linesCopied = 0; linesCopied < height; linesCopied++) {
            int sourceOffsetLocal = sourceBytesOffset + lineSize * linesCopied;
            int destinationOffset = linesCopied * destinationLineSize + destinationBytesOffset;
            int samplesToSave = 0;
            int samplesLeft;
            for (samplesLeft = 0; samplesLeft < width; samplesLeft++) {
                // samplesToSave is the byte offset of the current pixel within the source row,
                // advanced by 2 per pixel.
                int rgb16 = ((int) (sourceBytes[sourceOffsetLocal + samplesToSave] & 255) | ((int) (sourceBytes[sourceOffsetLocal + samplesToSave + 1] & 255) << 8));
                Rgb16Codec.unpackRgb555(rgb16, pixel);
                // The weights sum to 10000, so the quotient below is a weighted average, and a
                // remainder of 5000 or more rounds up. White, with every channel at 255, gives
                // 2550000 / 10000 = 255.
                int weightedLuma = 2126 * pixel.red + 7152 * pixel.green + 722 * pixel.blue;
                destinationBytes[destinationOffset++] = (byte)(weightedLuma / 10000 + (weightedLuma % 10000 >= 5000 ? 1 : 0));
                destinationBytes[destinationOffset++] = (byte) 255;
                samplesToSave += 2;
            }
        }
    }

}
