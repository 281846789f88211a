/*
 * Turns inverted CMYK pixels into three RGB bytes through a converter from the inherited
 * getCachingConverter, for interleaved input in convertRow and for four separate planes in
 * gatherPlanarRows. Both paths normalize each channel to 0..1 and call convert once per pixel,
 * reusing the same arrays each time. They scale the result back by 255 and write it in B, G, R
 * order when the destination pixel format is 1, otherwise in R, G, B order. The converter and the
 * swap flag are fetched once per call, not once per pixel.
 */
package com.belvovio.viewer.internal.drawing3.internal.pixelconvert;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.delegates.Actions.Action2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.drawing3.Rectangle2;

public class DiagonalPaintContext extends IccColorConverter {
   @Override
   protected void convertRow(byte[] source, int sourceOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride) {
      float[] cmyk = new float[4];
      float[] rgb = new float[3];
      int sourceChannels = this.sourceFormat.getChannelsCount();
      int destinationChannels = this.destinationFormat.getChannelsCount();
      int sourceRow = sourceOffset;
      int destinationRow = destinationOffset;
      boolean swapChannels = this.destinationFormat.getPixelFormat() == 1;
      Action2 converter = this.getCachingConverter();

      for(int row = 0; row < height; ++row) {
         int sourceIndex = sourceRow;
         int destinationIndex = destinationRow;

         for(int x = 0; x < width; ++x) {
            // A stored 0 becomes 1.0 and a stored 255 becomes 0.0, so the converter always
            // receives values in 0..1.
            cmyk[0] = (float)(255 - (source[sourceIndex] & 255)) / 255.0F;
            cmyk[1] = (float)(255 - (source[sourceIndex + 1] & 255)) / 255.0F;
            cmyk[2] = (float)(255 - (source[sourceIndex + 2] & 255)) / 255.0F;
            cmyk[3] = (float)(255 - (source[sourceIndex + 3] & 255)) / 255.0F;
            converter.convert(cmyk, rgb);
            if(swapChannels) {
               destination[destinationIndex] = TypeHelper.castToByte(rgb[2] * 255.0F);
               destination[destinationIndex + 1] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex + 2] = TypeHelper.castToByte(rgb[0] * 255.0F);
            } else {
               destination[destinationIndex] = TypeHelper.castToByte(rgb[0] * 255.0F);
               destination[destinationIndex + 1] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex + 2] = TypeHelper.castToByte(rgb[2] * 255.0F);
            }

            // Indices advance by the format channel counts, not by the bytes read or written.
            // Extra source channels are skipped, and destination bytes beyond the third are left
            // untouched.
            sourceIndex += sourceChannels;
            destinationIndex += destinationChannels;
         }

         sourceRow += this.sourceLineSize;
         destinationRow += destinationStride;
      }

   }

   @Override
   protected void gatherPlanarRows(Rectangle2 bounds, byte[][] planes, int planeOffset, int sourceSize, int width, int height, byte[] destination, int destinationOffset, int destinationStride, int planeStride) {
      float[] cmyk = new float[4];
      float[] rgb = new float[3];
      // Bounds are in plane coordinates. The top of bounds picks the first plane row, and each
      // column from left up to but not including right indexes all four planes at the same
      // position.
      int rowStart = planeOffset + bounds.getTop() * planeStride;
      int destinationRow = destinationOffset;
      boolean swapChannels = this.destinationFormat.getPixelFormat() == 1;
      int right = bounds.getRight();
      Action2 converter = this.getCachingConverter();

      for(int row = 0; row < height; ++row) {
         int destinationIndex = destinationRow;

         // Columns come from bounds rather than from width, so each destination row gets three
         // bytes for every column inside bounds.
         for(int left = bounds.getLeft(); left < right; ++left) {
            int index = rowStart + left;
            cmyk[0] = (float)(255 - (planes[0][index] & 255)) / 255.0F;
            cmyk[1] = (float)(255 - (planes[1][index] & 255)) / 255.0F;
            cmyk[2] = (float)(255 - (planes[2][index] & 255)) / 255.0F;
            cmyk[3] = (float)(255 - (planes[3][index] & 255)) / 255.0F;
            converter.convert(cmyk, rgb);
            if(swapChannels) {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0F);
            } else {
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[0] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[1] * 255.0F);
               destination[destinationIndex++] = TypeHelper.castToByte(rgb[2] * 255.0F);
            }
         }

         rowStart += planeStride;
         destinationRow += destinationStride;
      }

   }
}
