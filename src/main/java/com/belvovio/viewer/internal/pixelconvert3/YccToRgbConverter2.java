package com.belvovio.viewer.internal.pixelconvert3;

class YccToRgbConverter2 extends RgbToYccTableBase {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int line = 0; line < lineCount; ++line) {
         // Source rows are srcLineSize apart, starting at offset1. Output rows start at offset3,
         // offset4 bytes apart, three bytes per pixel.
         int srcIndex = offset1 + this.srcLineSize * line;
         outIndex = offset3 + offset4 * line;

         for(int pixel = 0; pixel < pixelCount; ++pixel) {
            // Three source bytes per pixel. Each output byte is the sum of three table entries
            // shifted right by 16, so the table entries carry 16 fractional bits.
            int component0 = buffer[srcIndex++] & 255;
            int component1 = buffer[srcIndex++] & 255;
            int component2 = buffer[srcIndex++] & 255;
            // The table section at 1280 is shared by the second and third output channel.
            decodedPixels[outIndex++] = (byte)(this.lookupTable[0 + component2] + this.lookupTable[256 + component1] + this.lookupTable[512 + component0] >> 16);
            decodedPixels[outIndex++] = (byte)(this.lookupTable[768 + component2] + this.lookupTable[1024 + component1] + this.lookupTable[1280 + component0] >> 16);
            decodedPixels[outIndex++] = (byte)(this.lookupTable[1280 + component2] + this.lookupTable[1536 + component1] + this.lookupTable[1792 + component0] >> 16);
         }
      }

   }
}
