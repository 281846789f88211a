package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts inverted CMYK to four-byte output using integer math. A fifth source channel, if
 * present, is copied as alpha.
 */
public class InvertedCmykDirectConverter extends ColorConverterBase {
    /**
     * Converts the bitmap line from the inverted CMYK to RGB format.
     *
     * @param src          The source byte array.
     * @param srcOffset    The starting offset in the <paramref name="src"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     */
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount) {
        // Five source channels means CMYK plus alpha; otherwise each output alpha is set to 0xFF.
        boolean withAlpha = srcFormat.getChannelsCount() == 5;

        int[] rgbLine = new int[3];
        int[] cmykLine = new int[4];

        for (int i = 0; i < height; i++) {
            int srcIndex = srcOffset + lineSize * i;
            // Output rows are blockCount bytes apart, and each pixel takes four bytes.
            int dstIndex = i * blockCount + dstOffset;
            int dstIndex2 = srcIndex;

            for (int j = 0; j < width; j++) {
                // The source index advances one byte per channel, including the alpha byte, so
                // pixels are assumed to be packed with no padding.
                cmykLine[0] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[1] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[2] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[3] = 255 - (src[dstIndex2++] & 0xff);

                CmykConverter.cmykToRgb(
                        cmykLine,
                        rgbLine);

                // Only the low 8 bits of each RGB value are stored.
                dst[dstIndex++] = (byte) rgbLine[0];
                dst[dstIndex++] = (byte) rgbLine[1];
                dst[dstIndex++] = (byte) rgbLine[2];
                dst[dstIndex++] = withAlpha ? src[dstIndex2++] : (byte) 0xff;
            }
        }
    }

    private static double clamp(double x, double min, double max) {
        return x < min ? min : x > max ? max : x;
    }
}
