package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Writes one two-byte value per pixel built from a single gray byte repeated in all three
 * channels.
 */
class Gray8ToRgb16Converter extends ColorConverterBase {
    /**
     * The source and destination both advance by this stride, so only every other source byte is
     * read.
     */
    private static final int stride = 2;

    /**
     * Converts the bitmap line from the source pixel format to the destination pixel format.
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
        int lineIndex = srcOffset;

        for (int i = 0; i < height; i++, lineIndex += lineSize) {
            int lineIndex2 = lineIndex;
            int dstLocalIndex = i * blockCount + dstOffset;

            for (int x2 = 0; x2 < width; x2++, dstLocalIndex += stride, lineIndex2 += stride) {
                byte gray = src[lineIndex2];

                int color = Rgb16Codec.packRgb555(gray, gray, gray);

                // Little endian
                dst[dstLocalIndex] = (byte) (color & 0xFF);
                // Keeps bits 8..15 of the packed value.
                dst[dstLocalIndex + 1] = (byte) ((color & 0xFF00) >> 8);
            }
        }
    }
}
