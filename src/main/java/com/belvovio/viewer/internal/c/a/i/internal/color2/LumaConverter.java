/*
 * Produces one luminance byte per pixel from 4-byte blue, green, red, alpha source pixels. Each
 * pixel's start is computed from its column rather than carried forward from the previous pixel.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;

public class LumaConverter extends PixelConverter{
	/**
	 * This is the byte step between source pixels. Changing it moves where every pixel after the
	 * first is read.
	 */
	private int samplesPerPixel = 4;

    public LumaConverter(
        int width, int height,
        int sourceBpp, PixelFormat2 sourceFormat,
        Rectangle2 sourceRectangle,
        PixelFormat2 destinationFormat, int destinationBpp)
    {
        super(width, height, sourceBpp, sourceFormat, sourceRectangle.copy(),
              destinationFormat, destinationBpp);

    }

    @Override
      protected void convertRows(
          byte[] source, int sourceOffset, int sourceStride,
          int width, int height,
          byte[] destination, int destOffset, int destStride) {

          /**
           * source pos
           */
          int srcPosition;
          int destPosition;

          for (int y = 0; y < height; y++) {
              srcPosition = sourceOffset + srcLineSize * y;
              destPosition = destOffset + y * destStride;

              int currentSrc;

              for (int x = 0; x < width; x++) {
                  // Pixel x starts x * samplesPerPixel bytes into its row, so with 4 the third
                  // pixel starts 8 bytes in.
                  currentSrc = srcPosition + x * samplesPerPixel;

                 
                  int blue = source[currentSrc++] & 0xFF;
                    int green = source[currentSrc++] & 0xFF;
                    int red = source[currentSrc++] & 0xFF;
                    currentSrc++; // Skip alpha

                    // Uses the Rec. 709 weights and truncates: pure red 255 gives 54.213, stored
                    // as 54.
                    destination[destPosition++] = (byte) (0.2126 * red + 0.7152 * green + 0.0722 * blue);
              }
          }
      }

}
