/*
 * Turns inverted YCCK pixels into three RGB bytes, reading either interleaved four-byte pixels in
 * convertRow or four separate planes in gatherPlanarRows. Each pixel is complemented, turned from
 * YCbCr into RGB, and then into CMY by subtracting from 255. Those values are clamped by
 * floatToByteSaturate, normalized to 0..1 and joined by the black channel, and the converter from
 * getCachingConverter then produces RGB in 0..1. The result is scaled by 255 and written B, G, R
 * when the destination pixel format is 1, otherwise R, G, B.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions.Action2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class FontMetricsBase extends IccColorConverter {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      boolean swapChannels = this.destinationFormat.getPixelFormat() == 1;
      float[] cmyk = new float[4];
      float[] rgb = new float[3];
      int sourceRow = sourceOffset;
      int destinationRow = destinationOffset;
      Action2 converter = this.getCachingConverter();
      for (int row = 0; row < height; row++) {
         int sourceIndex = sourceRow;
         int destinationIndex = destinationRow;
         for (int x = 0; x < width; x++) {
            // The cast back to byte keeps each complemented value in 0..255; black needs no
            // further step and goes straight into cmyk[3].
            byte luma = (byte) (255 - (source[sourceIndex++] & 0xff));
            byte blueDifference = (byte) (255 - (source[sourceIndex++] & 0xff));
            byte redDifference = (byte) (255 - (source[sourceIndex++] & 0xff));
            byte black = (byte) (255 - (source[sourceIndex++] & 0xff));
            // YCCK to CMYK
            float red = (luma & 0xff) + 1.402F * (redDifference & 0xff) - 179.456F;
            float green = (luma & 0xff) - 0.34414F * (blueDifference & 0xff) - 0.71414F * (redDifference & 0xff) + 135.45984F;
            float blue = (luma & 0xff) + 1.7718F * (blueDifference & 0xff) - 226.816F;
            float cyan = 255.0F - red;
            float magenta = 255.0F - green;
            float yellow = 255.0F - blue;
            // Clamping before dividing keeps the converter's inputs within 0..1 even when the
            // YCbCr arithmetic overshoots.
            cmyk[0] = floatToByteSaturate(cyan) / 255.0F;
            cmyk[1] = floatToByteSaturate(magenta) / 255.0F;
            cmyk[2] = floatToByteSaturate(yellow) / 255.0F;
            cmyk[3] = (black & 0xff) / 255.0F;
            // The same converter is used for every pixel, and cmyk and rgb are reused, so rgb
            // holds only the latest pixel's result.
            converter.convert(cmyk, rgb);
            if (swapChannels) {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0F);
            } else {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0F);
            }
         }

         sourceRow += this.sourceLineSize;
         destinationRow += destinationStride;
      }

   }

   @Override
   protected void gatherPlanarRows(Rectangle2 bounds, byte[][] planes, int planeOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int planeStride) {
      boolean swapChannels = this.destinationFormat.getPixelFormat() == 1;
      // It starts at the plane row given by the top of bounds and moves by one planeStride per
      // output row.
      int rowStart = planeOffset + bounds.getTop() * planeStride;
      // Output is written three bytes per pixel, and each row starts destinationStride after the
      // previous one.
      int destinationIndex = destinationOffset;
      float[] cmyk = new float[4];
      float[] rgb = new float[3];
      int right = bounds.getRight();
      int left = bounds.getLeft();
      Action2 converter = this.getCachingConverter();
      for (int row = 0; row < height; row++) {
         // This is recomputed from the row number instead of carried over, because the inner loop
         // leaves destinationIndex at the end of the written pixels, not at the next row's start.
         destinationIndex = destinationOffset + row * destinationStride;
         // Columns run from the left of bounds up to but not including right; width is not used
         // here.
         for (int x = left; x < right; x++) {
            int index = rowStart + x;
            byte luma = (byte) (255 - (planes[0][index] & 0xff));
            byte blueDifference = (byte) (255 - (planes[1][index] & 0xff));
            byte redDifference = (byte) (255 - (planes[2][index] & 0xff));
            byte black = (byte) (255 - (planes[3][index] & 0xff));
            float red = (luma & 0xff) + 1.402F * (redDifference & 0xff) - 179.456F;
            float green = (luma & 0xff) - 0.34414F * (blueDifference & 0xff) - 0.71414F * (redDifference & 0xff) + 135.45984F;
            float blue = (luma & 0xff) + 1.7718F * (blueDifference & 0xff) - 226.816F;
            float cyan = 255.0F - red;
            float magenta = 255.0F - green;
            float yellow = 255.0F - blue;
            cmyk[0] = floatToByteSaturate(cyan) / 255.0F;
            cmyk[1] = floatToByteSaturate(magenta) / 255.0F;
            cmyk[2] = floatToByteSaturate(yellow) / 255.0F;
            cmyk[3] = (black & 0xff) / 255.0F;
            converter.convert(cmyk, rgb);
            if (swapChannels) {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0);
            } else {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0);
            }
         }

         rowStart += planeStride;
      }

   }

   /**
    * Clamps to 0..255 without rounding, so -3.5 becomes 0, 300 becomes 255 and 12.7 stays 12.7.
    */
   private static float floatToByteSaturate(float value) {
      if(value < 0.0F) {
         value = 0.0F;
      } else {
         value = Math.min(value, 255.0F);
      }

      return value;
   }
}
