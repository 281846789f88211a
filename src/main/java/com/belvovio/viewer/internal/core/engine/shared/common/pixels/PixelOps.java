/*
 * Runs per-pixel callbacks over raster bitmaps by locking a rectangle, copying its ints into a
 * Java array through MemoryCopier and walking the array row by row. The transforming variants copy
 * the array back before unlocking in a finally block. Before locking, the transform methods clamp
 * their region to the raster with mergeSeams, and distribute uses the same clamp for two canvases
 * in turn. The combine methods lock one rectangle in each of two rasters and store the mapper's
 * result for each pixel pair in the first raster. interpolate blends two colours channel by
 * channel.
 */
package com.belvovio.viewer.internal.core.engine.shared.common.pixels;

import com.belvovio.viewer.internal.imaging2.BitmapData2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.drawing8.RasterBitmap;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.BinaryFunction;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.TernaryFunction;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.UnaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.drawing2.Point2;
import com.belvovio.viewer.internal.tls.memory.MemoryCopier;
import com.belvovio.viewer.internal.arrays2.Action;
import com.belvovio.viewer.internal.arrays2.LongId;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class PixelOps {
   /**
    * Copies the whole raster and unlocks it before any callback runs, so the callback gets values
    * from that copy, in row-major order from the top-left, and changes to the raster during the
    * loop do not affect them.
    */
   public static void forEachPixel(RasterBitmap raster, Action<Integer> callback) {
      final IntSize size = raster.getSize().copy();

      final int width = size.getWidth();
      final int height = size.getHeight();

      final BitmapData2 bitmapData = raster.lockPixels(regionOf(raster).copy(), 1, 2498570);
      final LongId pointer = bitmapData.getPixels();
      final int[] pixels = new int[bitmapData.getWidth() * bitmapData.getHeight()];

      MemoryCopier.copyToArray(pointer, pixels, 0, pixels.length);
      raster.unlockRegion(bitmapData);

      int index = 0;
      int y = 0;
      while (y < height) {
         {
            int x = 0;
            while (x < width) {
               {
                  callback.invoke(pixels[index]);
                  index++;
               }
               ++x;
            }
         }
         ++y;
      }
   }

   public static void transformPixels(RasterBitmap raster, IntRect regionToProcess, UnaryFunction<Integer, Integer> pixelMapper) {
      final Point2 topLeft = new Point2(regionToProcess.getX(), regionToProcess.getY());
      // bottomRight holds the region's width and height, the size that mergeSeams takes in its
      // overlap slot.
      final Point2 bottomRight = new Point2(regionToProcess.getWidth(), regionToProcess.getHeight());

      // One-element arrays let mergeSeams replace both points, and the results are then copied
      // back into topLeft and bottomRight.
      Point2[] arg1 = new Point2[] { topLeft };
      Point2[] arg2 = new Point2[] { bottomRight };
      mergeSeams(new Point2(raster.getWidth(), raster.getHeight()), arg1, arg2);
      arg1[0].copyTo(topLeft);
      arg2[0].copyTo(bottomRight);

      // After clamping, the rectangle lies inside the raster: for a 100x50 raster and a 20x20
      // region at (90, 40), the locked rectangle is at (90, 40) with size 10x10.
      final IntRect region = new IntRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
      final int width = region.getWidth();
      final int height = region.getHeight();

      BitmapData2 bitmapData = raster.lockPixels(region.copy(), 3, 2498570);
      try {
         LongId pointer = bitmapData.getPixels();
         int[] pixels = new int[bitmapData.getWidth() * bitmapData.getHeight()];

         MemoryCopier.copyToArray(pointer, pixels, 0, pixels.length);
         int index = 0;
         int y = 0;
         while (y < height) {
            {
               int x = 0;
               while (x < width) {
                  {
                     // Results go into the array and reach the raster only through the
                     // copyFromArray after the loop, so the mapper always sees each pixel's value
                     // as it was read.
                     pixels[index] = pixelMapper.invoke(pixels[index]);
                     index++;
                  }
                  ++x;
               }
            }
            ++y;
         }

         MemoryCopier.copyFromArray(pixels, 0, pointer, pixels.length);
      } finally {
         raster.unlockRegion(bitmapData);
      }
   }

   public static void transformPixelsAt(RasterBitmap raster, IntRect regionToProcess, BinaryFunction<Point2, Integer, Integer> pixelMapper) {
      final Point2 topLeft = new Point2(regionToProcess.getX(), regionToProcess.getY());
      final Point2 bottomRight = new Point2(regionToProcess.getWidth(), regionToProcess.getHeight());

      Point2[] arg1 = new Point2[] { topLeft };
      Point2[] arg2 = new Point2[] { bottomRight };

      mergeSeams(new Point2(raster.getWidth(), raster.getHeight()), arg1, arg2);
      arg1[0].copyTo(topLeft);
      arg2[0].copyTo(bottomRight);

      final IntRect region = new IntRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y);
      final int width = region.getWidth();
      final int height = region.getHeight();
      BitmapData2 bitmapData = raster.lockPixels(region.copy(), 3, 2498570);
      try {
         LongId pointer = bitmapData.getPixels();
         int[] pixels = new int[bitmapData.getWidth() * bitmapData.getHeight()];

         MemoryCopier.copyToArray(pointer, pixels, 0, pixels.length);

         int index = 0;
         // pos counts from 0 inside the clamped region, not in raster coordinates; the mapper gets
         // a copy, so it cannot change the loop counters.
         Point2 pos = Point2.ZERO.copy();
         while (pos.y < height) {
            {
               pos.x = 0;
               while (pos.x < width) {
                  {
                     pixels[index] = pixelMapper.apply(pos.copy(), pixels[index]);
                     index++;
                  }
                  ++pos.x;
               }
            }
            ++pos.y;
         }

         MemoryCopier.copyFromArray(pixels, 0, pointer, pixels.length);
      } finally {
         raster.unlockRegion(bitmapData);
      }
   }

   /**
    * Clamps pos1 with size2 against canvasSize first, then pos2 with that adjusted size2 against
    * size1, so the size left at the end is limited by both canvases.
    */
   public static void distribute(Point2 canvasSize, Point2 size1, Point2[] pos1, Point2[] pos2, Point2[] size2) {
      mergeSeams(canvasSize.copy(), pos1, size2);
      mergeSeams(size1.copy(), pos2, size2);
   }

   // Clamps the region given by pos[0] and overlap[0] (its size) to the bounds of canvasSize.
   private static void mergeSeams(Point2 canvasSize, Point2[] pos, Point2[] overlap) {
      // Example: for a 100x50 canvas, pos (-10, 5) and size (30, 60), far is (20, 65), pos becomes
      // (0, 5), far is clamped to (20, 50), and the size becomes (20, 45). pos is clamped to at
      // most canvas minus one, and far never goes below the new pos, so the size is never
      // negative.
      Point2 far = Point2.add(pos[0], overlap[0]).copy();

      Point2.clamp(pos[0].copy(), Point2.ZERO.copy(), Point2.subtract(canvasSize, Point2.ONE).copy()).copyTo(pos[0]);
      Point2.clamp(far.copy(), pos[0].copy(), canvasSize.copy()).copyTo(far);

      Point2.subtract(far, pos[0]).copyTo(overlap[0]);
   }

   public static void combine(RasterBitmap rastermask, RasterBitmap raster, BinaryFunction<Integer, Integer, Integer> pixelMapper) {
      // Works on the top-left area that both rasters share; for example, sizes 100x80 and 60x120
      // give a 60x80 region at the origin of each.
      final int width = MathUtils.minInt(rastermask.getWidth(), raster.getWidth());
      final int height = MathUtils.minInt(rastermask.getHeight(), raster.getHeight());

      final IntRect region = new IntRect(0, 0, width, height);

      combinePixels(rastermask, raster, new Point2(region.getX(), region.getY()), new Point2(region.getX(), region.getY()), new Point2(region.getSize().getWidth(), region.getSize().getHeight()), pixelMapper);
   }

   public static void combinePixels(RasterBitmap rastermask, RasterBitmap raster, Point2 cover, Point2 transparentRegion, Point2 regionToProcess, BinaryFunction<Integer, Integer, Integer> pixelMapper) {
      final int width = regionToProcess.x;
      final int height = regionToProcess.y;

      // The locks are nested, and the finally blocks release them in reverse order, so the mask
      // region is unlocked even if locking the second raster throws.
      BitmapData2 coverData = rastermask.lockPixels(new IntRect(cover.x, cover.y, width, height), 3, 2498570);
      try {
         BitmapData2 transparentRegionData = raster.lockPixels(new IntRect(transparentRegion.x, transparentRegion.y, width, height), 1, 2498570);
         try {
            LongId coverPointer = coverData.getPixels();
            LongId overlayPointer = transparentRegionData.getPixels();

            int[] coverPixels = new int[coverData.getWidth() * coverData.getHeight()];
            MemoryCopier.copyToArray(coverPointer, coverPixels, 0, coverPixels.length);

            int[] overlayPixels = new int[transparentRegionData.getWidth() * transparentRegionData.getHeight()];
            MemoryCopier.copyToArray(overlayPointer, overlayPixels, 0, overlayPixels.length);

            int coverIndex = 0;
            int overlayIndex = 0;
            int y = 0;
            while (y < height) {
               {
                  int x = 0;
                  while (x < width) {
                     {
                        // The mapper gets the first raster's pixel and then the second's, and its
                        // result replaces only the first; both rectangles are width by height, so
                        // the two indices advance together.
                        coverPixels[coverIndex] = pixelMapper.apply(coverPixels[coverIndex], overlayPixels[overlayIndex]);

                        coverIndex++;
                        overlayIndex++;
                     }
                     ++x;
                  }
               }
               ++y;
            }

            MemoryCopier.copyFromArray(coverPixels, 0, coverPointer, coverPixels.length);
            MemoryCopier.copyFromArray(overlayPixels, 0, overlayPointer, overlayPixels.length);
         } finally {
            raster.unlockRegion(transparentRegionData);
         }
      } finally {
         rastermask.unlockRegion(coverData);
      }
   }

   /**
    * Works like combinePixels, but the mapper also gets a copy of the current position, counted
    * from the region's top-left.
    */
   public static void combinePixelsAt(RasterBitmap rastermask, RasterBitmap raster, Point2 cover, Point2 transparentRegion, Point2 regionToProcess, TernaryFunction<Point2, Integer, Integer, Integer> pixelMapper) {
      final int width = regionToProcess.x;
      final int height = regionToProcess.y;

      BitmapData2 coverData = rastermask.lockPixels(new IntRect(cover.x, cover.y, width, height), 3, 2498570);
      try {
         BitmapData2 transparentRegionData = raster.lockPixels(new IntRect(transparentRegion.x, transparentRegion.y, width, height), 1, 2498570);
         try {
            LongId coverPointer = coverData.getPixels();
            LongId overlayPointer = transparentRegionData.getPixels();

            int[] coverPixels = new int[coverData.getWidth() * coverData.getHeight()];
            MemoryCopier.copyToArray(coverPointer, coverPixels, 0, coverPixels.length);

            int[] transparentRegionPixels = new int[transparentRegionData.getWidth() * transparentRegionData.getHeight()];
            MemoryCopier.copyToArray(overlayPointer, transparentRegionPixels, 0, transparentRegionPixels.length);

            int coverIndex = 0;
            int overlayIndex = 0;
            Point2 pos = Point2.ZERO.copy();
            while (pos.y < height) {
               {
                  pos.x = 0;
                  while (pos.x < width) {
                     {
                        coverPixels[coverIndex] = pixelMapper.invoke(pos.copy(), coverPixels[coverIndex], transparentRegionPixels[overlayIndex]);

                        coverIndex++;
                        overlayIndex++;
                     }
                     ++pos.x;
                  }
               }
               ++pos.y;
            }

            MemoryCopier.copyFromArray(coverPixels, 0, coverPointer, coverPixels.length);
            MemoryCopier.copyFromArray(transparentRegionPixels, 0, overlayPointer, transparentRegionPixels.length);
         } finally {
            raster.unlockRegion(transparentRegionData);
         }
      } finally {
         rastermask.unlockRegion(coverData);
      }
   }

   private static IntRect regionOf(RasterBitmap raster) {
      return new IntRect(0, 0, raster.getWidth(), raster.getHeight());
   }

   public static ArgbColor interpolate(ArgbColor fromColor, ArgbColor toColor, double startToEndRatio) {
      // Each channel is masked to 0..255 and blended on its own; with a ratio of 0.25, red going
      // from 0 to 200 gives 50, and a ratio of 0 or 1 gives the start or end values.
      return ArgbColor.fromArgb(lerpChannel(fromColor.getAlpha() & 0xFF, toColor.getAlpha() & 0xFF, startToEndRatio), lerpChannel(fromColor.getRed() & 0xFF, toColor.getRed() & 0xFF, startToEndRatio), lerpChannel(fromColor.getGreen() & 0xFF, toColor.getGreen() & 0xFF, startToEndRatio), lerpChannel(fromColor.getBlue() & 0xFF, toColor.getBlue() & 0xFF, startToEndRatio));
   }

   private static int lerpChannel(int start, int end, double startToEndRatio) {
      // Computes start + ratio * (end - start) and converts it with TypeUtil.toInt; a ratio
      // outside 0..1 gives values beyond the two channel values.
      return TypeUtil.toInt(start + startToEndRatio * (end - start), 14);
   }
}
