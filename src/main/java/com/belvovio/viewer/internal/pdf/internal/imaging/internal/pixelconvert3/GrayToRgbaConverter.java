package com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixelconvert3;

/**
 * Converts gray format to RGBA
 */
@SuppressWarnings("NumericOverflow")
class GrayToRgbaConverter extends PixelConverterBase {
    /**
     * Copies each gray byte into the three color bytes and sets the alpha byte to opaque, so a
     * destination row needs 4 * width bytes.
     */
    @Override
    protected void convertRow(byte[] pixels, int offsetY, int offsetX, int width, int height, byte[] bytes, int strideOffset, int totalStride) {
        int stride;
        for (int y = 0; y < height; y++) {
            int index = offsetY + y * srcLineSize;
            stride = y * totalStride + strideOffset;
            for (int x = 0; x < width; ++x) {
                byte pixel = pixels[index + x];
                bytes[stride++] = pixel;
                bytes[stride++] = pixel;
                bytes[stride++] = pixel;
                bytes[stride++] = (byte) 0xFF;
            }
        }
    }
}
