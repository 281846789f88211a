/*
 * Computes one Rec. 709 luminance float for each four-byte source pixel and writes it through
 * FloatPixelWriter at four bytes per pixel. Source rows lie srcLineSize apart and output rows
 * offset4 apart.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.pixelwriters.FloatPixelWriter;

public class LuminanceConverter3 extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      for(int line = 0; line < lineCount; ++line) {
         int lineStart = offset1 + this.srcLineSize * line;
         int outIndex = line * offset4 + offset3;

         // Source pixels are four bytes wide; the fourth byte is skipped.
         for(int srcIndex = lineStart; srcIndex < lineStart + pixelCount * 4; srcIndex += 4) {
            // The bytes are read in blue, green, red order, so blue 0, green 0, red 255 gives a
            // luminance of about 54.2.
            byte blue = buffer[srcIndex];
            byte green = buffer[srcIndex + 1];
            byte red = buffer[srcIndex + 2];
            float luminance = 0.2126F * (red & 255) + 0.7152F * (green & 255) + 0.0722F * (blue & 255);
            FloatPixelWriter.write(luminance, decodedPixels, outIndex);
            outIndex += 4;
         }
      }

   }
}
