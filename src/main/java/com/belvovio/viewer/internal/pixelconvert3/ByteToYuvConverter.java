package com.belvovio.viewer.internal.pixelconvert3;

class ByteToYuvConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      for(int line = 0; line < lineCount; ++line) {
         int srcIndex = offset1 + this.srcLineSize * line;
         int outIndex = line * offset4 + offset3;

         for(int pixel = 0; pixel < pixelCount; ++pixel, ++srcIndex) {
            // Each input byte becomes three output bytes, with chroma fixed at 0x80, so an output
            // row is three times pixelCount bytes.
            decodedPixels[outIndex++] = buffer[srcIndex];
            decodedPixels[outIndex++] = -128;
            decodedPixels[outIndex++] = -128;
         }
      }

   }
}
