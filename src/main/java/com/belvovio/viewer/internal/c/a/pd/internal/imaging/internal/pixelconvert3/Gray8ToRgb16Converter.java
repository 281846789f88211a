/*
 * Turns gray samples into 16-bit RGB 555 pixels through Rgb16Helper.packRgb555, reading one byte
 * per pixel at a two-byte step and writing the packed value low byte first.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert3;

class Gray8ToRgb16Converter extends PixelConverterBase {
    /**
     * Source bytes per pixel; only the first of the two is read.
     */
    private static final int SOURCE_STEP = 2;


    @Override
    protected void convertRow(byte[] src, int srcOffset, int bitStart, int width, int height, byte[] dst, int dstOffset, int dstLineSize) {
        for (int i = 0; i < height; i++) {
            int currentRow = srcOffset + this.srcLineSize * i;
            int dstIndex = i * dstLineSize + dstOffset;
            int srcIndex = currentRow;
            for (int j = 0; j < width; j++) {
                byte gray = src[srcIndex];
                int rgb16Color = Rgb16Helper.packRgb555(gray, gray, gray);
                dst[dstIndex++] = (byte) (rgb16Color & 0xff);
                dst[dstIndex++] = (byte) ((rgb16Color & 0xff00) >> 8);
                srcIndex += SOURCE_STEP;
            }
        }
    }
}
