package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

/**
 * Data converter from 32bpp RGBA to Grayscale.
 *
 * <p>The converter produces final grayscale value in a following way: <br/>
 * {@code 0.2126 * r + 0.7152 * g + 0.0722 * b}</p>
 */
class RgbaToGrayscale extends PixelConverterBase {

    /** {@inheritDoc} */
    @Override
    protected void convert(byte[] srcData, int srcStartIndex, int targetOffset, int pixels, int rows, byte[] dstData, int dstStartIndex, int dstStride) {
        // Since we are dealing directly with byte components value
        // we neglect byte signedness and cast value to integers.
        for (int j = 0; j < rows; j += 1) {
            int srcByteCnt = srcStartIndex + j * srcLineSize;
            int dstByteCnt = j * dstStride + dstStartIndex;

            for (int i = 0; i < pixels; i++) {
                byte b0 = srcData[srcByteCnt++];
                byte g0 = srcData[srcByteCnt++];
                byte r0 = srcData[srcByteCnt++];

                // Source pixels are 4 bytes in B, G, R, A order, and alpha is not used.
                srcByteCnt += 1; // 4-th (Opacity)

                int v = (2126 * (r0 & 0xff) + 7152
                        * (g0 & 0xff) + 722 * (b0 & 0xff));
                // One gray byte per pixel, rounded half up. White gives 255 * 10000 / 10000 = 255.
                dstData[dstByteCnt++] = (byte) ((v / 10000) + ((v % 10000) >= 5000 ? 1 : 0));
            }
        }
    }
}
