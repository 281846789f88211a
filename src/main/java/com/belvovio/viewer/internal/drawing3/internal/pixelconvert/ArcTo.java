/*
 * Turns inverted CMYK pixels into three output bytes per pixel. CmykConversions.cmykToRgb gives an
 * RGB triple, and each output byte is the sum of three entries of the inherited ContextPolicies
 * table, one entry per RGB channel.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

public class ArcTo extends MailAddress {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      int[] rgb = new int[3];
      int[] cmyk = new int[4];
      int channelsCount = this.sourceFormat.getChannelsCount();

      for(int row = 0; row < height; ++row) {
         int sourceRow = sourceOffset + this.sourceLineSize * row;
         int destinationIndex = row * destinationStride + destinationOffset;

         for(int x = 0; x < width; ++x) {
            // Each pixel's start is recomputed from x and the source channel count, so any
            // channels after the first four are skipped.
            int sourceIndex = x * channelsCount + sourceRow;
            cmyk[0] = 255 - (source[sourceIndex++] & 255);
            cmyk[1] = 255 - (source[sourceIndex++] & 255);
            cmyk[2] = 255 - (source[sourceIndex++] & 255);
            cmyk[3] = 255 - (source[sourceIndex] & 255);
            CmykConversions.cmykToRgb(cmyk, rgb);
            // table lookups in 16.16 fixed point
            destination[destinationIndex++] = (byte)(ContextPolicies[rgb[0] + 0] + ContextPolicies[rgb[1] + 256] + ContextPolicies[rgb[2] + 512] >> 16);
            destination[destinationIndex++] = (byte)(ContextPolicies[rgb[0] + 768] + ContextPolicies[rgb[1] + 1024] + ContextPolicies[rgb[2] + 1280] >> 16);
            destination[destinationIndex++] = (byte)(ContextPolicies[rgb[0] + 1280] + ContextPolicies[rgb[1] + 1536] + ContextPolicies[rgb[2] + 1792] >> 16);
         }
      }

   }
}
