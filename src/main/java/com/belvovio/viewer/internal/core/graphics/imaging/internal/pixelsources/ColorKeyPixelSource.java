/*
 * Fills a region by reading the background from a raster and the foreground from a loader shifted
 * by a fixed offset. It then keys and blends the two pixel by pixel, and BasePixelSource passes
 * the result to its processor.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.pixelsources;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IntPixelRegionCopier;

public class ColorKeyPixelSource extends BasePixelSource {
   private final RasterImage3 source;
   private final DataLoader pixelSource;
   private final Size2 offset;
   private final int transparentColor;

   public ColorKeyPixelSource(RasterImage3 source, DataLoader pixelSource, Point2 offset, int transparentColor, PixelProcessor processor, MemoryManager colorModel) {
      super(processor, colorModel);
      this.source = source;
      this.pixelSource = pixelSource;
      // Stored as a Size2 so it can be subtracted from area locations with Point2.difference.
      this.offset = new Size2(offset.getX(), offset.getY());
      this.transparentColor = transparentColor;
   }

   @Override
   public long getPixelCost() {
      // Per-pixel weight feeding BasePixelSource's row and area costs.
      return 8L;
   }

   @Override
   protected int[] readPixels(Rectangle2 area) {
      // The background is read in area coordinates, while the foreground area is shifted back by
      // the offset; with offset (10, 20), an area at (15, 25) reads the loader at (5, 5).
      int[] background = this.source.loadArgb32Pixels(area.copy());
      Rectangle2 sourceArea = new Rectangle2(Point2.difference(area.getLocation(), this.offset), area.getSize());
      // The copier collects the loader's pixels for sourceArea into one array, which the loop
      // pairs with the background by index.
      IntPixelRegionCopier copier = new IntPixelRegionCopier(sourceArea);
      this.pixelSource.loadPartialArgb32Pixels(sourceArea, copier);
      int[] pixels = copier.getPixels();

      // Pixels of the transparent color or with zero alpha show the background; the rest are composited over it.
      for(int index = 0; index < pixels.length; ++index) {
         int pixel = pixels[index];
         // Exact match against the whole ARGB value, alpha included.
         if (pixel == this.transparentColor) {
            pixels[index] = background[index];
         } else {
            byte alpha = (byte)(pixel >> 24 & 0xff);
            // Zero alpha goes to the else branch, which also keeps the factor below from dividing
            // by zero.
            if ((alpha & 0xff) > 0) {
               byte red = (byte)(pixel >> 16 & 0xff);
               byte green = (byte)(pixel >> 8 & 0xff);
               byte blue = (byte)(pixel & 0xff);
               int backgroundPixel = background[index];
               byte backgroundAlpha = (byte)(backgroundPixel >> 24 & 0xff);
               byte backgroundRed = (byte)(backgroundPixel >> 16 & 0xff);
               byte backgroundGreen = (byte)(backgroundPixel >> 8 & 0xff);
               byte backgroundBlue = (byte)(backgroundPixel & 0xff);
               // Each channel becomes background × factor + foreground. For example, with
               // foreground alpha 128, an opaque background and red 50 over 60, factor ≈ 0.992 and
               // red ≈ 109.5 before TypeHelper.toInt; alpha 255 gives factor 0 and keeps the
               // foreground.
               double factor = (255.0 - (alpha & 0xff)) / (alpha & 0xff) * (backgroundAlpha & 0xff) / 255.0;
               // The result keeps the foreground alpha, and each channel is masked to its low 8
               // bits.
               pixels[index] = (alpha & 0xff) << 24 | (TypeHelper.toInt((backgroundRed & 0xff) * factor + (red & 0xff)) & 0xff) << 16
                     | (TypeHelper.toInt((backgroundGreen & 0xff) * factor + (green & 0xff)) & 0xff) << 8
                     | TypeHelper.toInt((backgroundBlue & 0xff) * factor + (blue & 0xff)) & 0xff;
            } else {
               pixels[index] = background[index];
            }
         }
      }

      return pixels;
   }
}
