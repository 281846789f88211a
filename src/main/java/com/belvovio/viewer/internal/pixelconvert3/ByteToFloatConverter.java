/*
 * Widens each unsigned byte of the whole buffer to a float and writes it through FloatPixelWriter
 * every four output bytes, using none of the offset, count or stride arguments.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.pixelwriters.FloatPixelWriter;

public class ByteToFloatConverter extends PixelConverter {
   @Override
   protected void convertLine(byte[] buffer, int offset1, int offset2, int pixelCount, int lineCount, byte[] decodedPixels, int offset3, int offset4) {
      int outIndex = 0;

      for(int srcIndex = 0; srcIndex < buffer.length; ++srcIndex) {
         FloatPixelWriter.write((float)(buffer[srcIndex] & 255), decodedPixels, outIndex);
         outIndex += 4;
      }

   }
}
