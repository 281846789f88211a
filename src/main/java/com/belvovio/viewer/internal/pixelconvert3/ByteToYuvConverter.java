package com.belvovio.viewer.internal.pixelconvert3;

class ByteToYuvConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int srcIndex = 0; srcIndex < buffer.length; ++srcIndex) {
         // Each input byte becomes three output bytes, with chroma fixed at 0x80, so the output is
         // three times the buffer length.
         decodedPixels[outIndex++] = buffer[srcIndex];
         decodedPixels[outIndex++] = -128;
         decodedPixels[outIndex++] = -128;
      }

   }
}
