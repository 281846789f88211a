package com.belvovio.viewer.internal.pixelconvert3;

class GrayToYuvConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int srcIndex = 0; srcIndex < buffer.length; srcIndex += 2) {
         // Only every second source byte is used. Both chroma bytes are fixed at 0x80, giving 1.5
         // output bytes per input byte.
         decodedPixels[outIndex] = buffer[srcIndex];
         decodedPixels[outIndex + 1] = -128;
         decodedPixels[outIndex + 2] = -128;
         outIndex += 3;
      }

   }
}
