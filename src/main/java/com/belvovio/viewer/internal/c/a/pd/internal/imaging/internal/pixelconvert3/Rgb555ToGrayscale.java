/*
 * Turns each little-endian RGB555 pixel into a weighted gray byte followed by a constant 0xff
 * byte, row by row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Data converter from RGB555 to Grayscale.
 *
 * <p>The converter produces final grayscale value in a following way: <br/>
 * {@code 0.2126 * r + 0.7152 * g + 0.0722 * b}</p>
 */
class Rgb555ToGrayscale extends PixelConverterBase {

    private static final int PIXEL_BYTES = 2;

    /** {@inheritDoc} */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        // One holder is reused for every pixel. unpackRgb555 overwrites all three fields, scaling
        // each 5-bit field to 0..255 with rounding.
        PathOperation2.RgbTriple p = new PathOperation2.RgbTriple();
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            int i = 0;
            for (int x = 0; x < pixels; x++) {
                int value = (srcData[srcByteCnt + i] & 0xff) | ((srcData[srcByteCnt + i + 1] & 0xff) << 8);
                PathOperation2.unpackRgb555(value, p);
                // The weights sum to 10000, so dividing and adding 1 when the remainder is 5000 or
                // more rounds half up. White gives v of 2550000 and gray 255.
                int v = (2126 * p.red + 7152 * p.green + 722 * p.blue);
                dstData[dstByteCnt++] = (byte) ((v / 10000) + ((v % 10000) >= 5000 ? 1 : 0));
                dstData[dstByteCnt++] = (byte) 0xff;
                i += PIXEL_BYTES;
            }
        }
    }
}
