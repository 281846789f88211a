package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

/**
 * Converts inverted CMYK to RGB and then remaps the result through the PathOperation table, giving
 * three output bytes per pixel.
 */
class InvertedCmykLookupConverter extends ConnectorShape {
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
        int pixelSize = srcFormat.getChannelsCount();
        int[] rgbLine = new int[3];
        int[] cmykLine = new int[4];

        for (int i = 0; i < height; i++) {
            int srcIndex = srcOffset + lineSize * i;
            int dstIndex = i * blockCount + dstOffset;

            for (int j = 0; j < width; j++) {
                // The start of each pixel is recomputed from its column, so any channels after the
                // fourth are skipped.
                int dstIndex2 = j * pixelSize + srcIndex;

                cmykLine[0] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[1] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[2] = 255 - (src[dstIndex2++] & 0xff);
                cmykLine[3] = 255 - (src[dstIndex2] & 0xff);

                CmykConverter.cmykToRgb(
                        cmykLine,
                        rgbLine);

                // Each output byte is the sum of three table entries, one per RGB value, shifted
                // right by 16. Each RGB value picks from its own 256-entry block, so every value
                // must lie in 0..255 to stay inside that block.
                dst[dstIndex++] = (byte) ((
                                PathOperation[0 + rgbLine[0]] +
                                PathOperation[256 + rgbLine[1]] +
                                PathOperation[512 + rgbLine[2]])
                        >> 16);
                dst[dstIndex++] = (byte) ((
                                PathOperation[768 + rgbLine[0]] +
                                PathOperation[1024 + rgbLine[1]] +
                                PathOperation[1280 + rgbLine[2]])
                        >> 16);
                dst[dstIndex++] = (byte) ((
                                PathOperation[1280 + rgbLine[0]] +
                                PathOperation[1536 + rgbLine[1]] +
                                PathOperation[1792 + rgbLine[2]])
                        >> 16);
            }
        }
    }
}
