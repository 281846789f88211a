/*
 * Reorders interleaved three-byte pixels from blue-green-red into red-green-blue, row by row,
 * finding source rows with the inherited srcLineSize stride and destination rows with the given
 * line size.
 */
package com.belvovio.viewer.internal.pixelconvert3;

class BgrReorder extends PixelConverter {
    @Override
	protected void convertLine(byte[] bgrData, int bgrBytesPerPixel, int bgrLineSize, int pixelsWidth, int pixelsHeight, byte[] pixels, int pixelsIndex, int rgbLineSize) {
        for (int y = 0; y < pixelsHeight; y++) {
            // The value passed as bgrBytesPerPixel is the offset of the first source row; each
            // pixel still moves the source position by exactly three bytes.
            int bgrIndex = bgrBytesPerPixel + srcLineSize * y;
            int rgbIndex = y * rgbLineSize + pixelsIndex;

            int x = bgrIndex;
            int i = rgbIndex;
            for (int k = 0; k < pixelsWidth; k++) {
				byte b = bgrData[x++];
				byte g = bgrData[x++];
				byte r = bgrData[x++];

                pixels[i++] = r;
                pixels[i++] = g;
                pixels[i++] = b;
            }
        }
    }
}
