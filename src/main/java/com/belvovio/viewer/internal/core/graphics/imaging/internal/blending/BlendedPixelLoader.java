/*
 * Produces ARGB32 pixels for a requested area by combining one frame's pixels with a cached
 * raster. Frame pixels come from a source loader in coordinates relative to the clip rectangle's
 * top-left corner, and the cache supplies pixels outside that rectangle. The blend code chooses
 * the path: Source copies frame pixels as they are, while Over keys and blends them onto the cache
 * through ColorKeyPixelSource. Both paths then fill the rest of the area from the cache. A
 * non-empty mask rectangle changes how the parts it covers are drawn. Rectangles are shifted into
 * frame space for the source, and wrapping processors shift them back, so callers always see area
 * coordinates.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.blending;

import com.belvovio.viewer.internal.drawing3.DataLoader;
import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixelsources.ColorKeyPixelSource;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.pixelsources.ProcessorPixelSource;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.AreaProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.RectangleOps;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

import java.util.Iterator;

public class BlendedPixelLoader extends DisposableObject2 implements DataLoader {
   /**
    * Frame pixels, addressed relative to clipBounds' top-left corner; disposed with this loader
    * when it implements Disposable.
    */
   private final DataLoader source;
   /**
    * Supplies pixels outside clipBounds and the background for Over; may be null, in which case
    * nothing outside the frame is drawn.
    */
   private final RasterImage3 cache;
   private final Rectangle2 clipBounds = new Rectangle2();
   private final Rectangle2 maskBounds = new Rectangle2();
   /**
    * 0 is Source and 1 is Over, matching BlendOperation; any other value makes
    * loadPartialArgb32Pixels throw.
    */
   private final byte blendOperation;
   /**
    * ARGB value that ColorKeyPixelSource replaces with the cache's pixel.
    */
   private final int transparentColor;
   private final MemoryManager colorModel;

   public BlendedPixelLoader(DataLoader source, RasterImage3 cache, Rectangle2 clip, Rectangle2 mask, byte blendOperation, int transparentColor, MemoryManager colorModel) {
      this.source = source;
      this.cache = cache;
      clip.copyTo(this.clipBounds);
      mask.copyTo(this.maskBounds);
      this.blendOperation = blendOperation;
      this.transparentColor = transparentColor;
      this.colorModel = colorModel;
   }

   /**
    * Raw access is not offered: getRawDataSettings returns null and loadRawData throws, so callers
    * must use the ARGB32 path.
    */
   @Override
   public final boolean isRawDataAvailable() {
      return false;
   }

   @Override
   public final RawDataSettings2 getRawDataSettings() {
      return null;
   }

   @Override
   public final void loadRawData(Rectangle2 area, RawDataSettings2 settings, RawDataProcessor processor) {
      throw new NotSupportedException();
   }

   @Override
   public final void loadPartialArgb32Pixels(Rectangle2 area, PixelProcessor processor) {
      // The cache is made resident once, before either path reads it directly or through
      // ColorKeyPixelSource.
      if (this.cache != null && !this.cache.isCached()) {
         this.cache.cacheData();
      }

      switch(this.blendOperation) {
      case 0:
         this.drawSource(area, processor);
         break;
      case 1:
         this.drawOver(area, processor);
         break;
      default:
         throw new ArgumentException("Invalid BlendOperation:" + this.blendOperation);
      }

   }

   @Override
   protected void releaseManagedResources() {
      // Only the source is disposed; the cache is not disposed here.
      if (TypeHelper.isInstanceOf(this.source, Disposable.class)) {
         ((Disposable)this.source).dispose();
      }

      super.releaseManagedResources();
   }

   private void drawSource(Rectangle2 area, PixelProcessor processor) {
      // When the whole area lies inside the frame, one shifted load from the source is enough and
      // the cache is not read.
      if (this.clipBounds.containsRect(area)) {
         this.source.loadPartialArgb32Pixels(this.toLocalRect(area), this.toLocalProcessor(processor));
      } else {
         // Otherwise the frame covers at most part of the area: an empty intersection skips the
         // source, and the parts outside clipBounds come from the cache.
         Rectangle2 visible = Rectangle2.intersect(area, this.clipBounds);
         if (visible.getWidth() > 0 && visible.getHeight() > 0) {
            this.source.loadPartialArgb32Pixels(this.toLocalRect(visible), this.toLocalProcessor(processor));
         }

         this.drawMaskedRegions(area, processor);
      }

   }

   private void drawOver(Rectangle2 area, PixelProcessor processor) {
      // The fast path needs both full containment and no mask, because a mask splits the frame
      // into directly copied and keyed parts.
      if (this.clipBounds.containsRect(area) && this.maskBounds.isEmpty()) {
         this.drawColorKeyed(area, processor);
      } else {
         Rectangle2 visible = Rectangle2.intersect(area, this.clipBounds);
         if (visible.getWidth() > 0 && visible.getHeight() > 0) {
            if (this.maskBounds.isEmpty()) {
               this.drawColorKeyed(visible, processor);
            } else {
               // Inside the mask, frame pixels are copied without keying; the parts of the visible
               // rectangle outside the mask are keyed against the cache.
               Rectangle2 overlap = Rectangle2.intersect(visible, this.maskBounds);
               if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                  this.source.loadPartialArgb32Pixels(this.toLocalRect(overlap), this.toLocalProcessor(processor));
               }

               Iterator iterator = RectangleOps.subtractRectangle(visible, this.maskBounds).iterator();

               try {
                  while(iterator.hasNext()) {
                     Rectangle2 subregion = (Rectangle2)iterator.next();
                     this.drawColorKeyed(subregion, processor);
                  }
               } finally {
                  // The iterator is disposed only when it implements Disposable, and the finally
                  // block does this even if drawing throws.
                  if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                     ((Disposable)iterator).dispose();
                  }

               }
            }
         }

         this.drawMaskedRegions(area, processor);
      }

   }

   private void drawMaskedRegions(Rectangle2 area, PixelProcessor processor) {
      // With no cache, pixels outside clipBounds are not passed to the processor at all.
      if (this.cache != null) {
         ObjectList subregions = RectangleOps.subtractRectangle(area, this.clipBounds);
         if (this.maskBounds.isEmpty()) {
            Iterator iterator = subregions.iterator();

            try {
               while(iterator.hasNext()) {
                  Rectangle2 subregion = (Rectangle2)iterator.next();
                  this.cache.loadPartialArgb32Pixels(subregion, processor);
               }
            } finally {
               if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                  ((Disposable)iterator).dispose();
               }

            }
         } else {
            Iterator iterator = subregions.iterator();

            try {
               while(iterator.hasNext()) {
                  Rectangle2 subregion = (Rectangle2)iterator.next();
                  Rectangle2 overlap = Rectangle2.intersect(subregion, this.maskBounds);
                  if (overlap.getWidth() > 0 && overlap.getHeight() > 0) {
                     // A piece touching the mask is first run whole through ProcessorPixelSource,
                     // and its parts outside the mask are then drawn from the cache.
                     AreaProcessor.processArea(subregion, new ProcessorPixelSource(processor, this.colorModel));
                     Iterator unmaskedIterator = RectangleOps.subtractRectangle(subregion, this.maskBounds).iterator();

                     try {
                        while(unmaskedIterator.hasNext()) {
                           Rectangle2 unmasked = (Rectangle2)unmaskedIterator.next();
                           this.cache.loadPartialArgb32Pixels(unmasked, processor);
                        }
                     } finally {
                        if (TypeHelper.canCastTo(unmaskedIterator, Disposable.class)) {
                           ((Disposable)unmaskedIterator).dispose();
                        }

                     }
                  } else {
                     // Pieces clear of the mask come straight from the cache.
                     this.cache.loadPartialArgb32Pixels(subregion, processor);
                  }
               }
            } finally {
               if (TypeHelper.canCastTo(iterator, Disposable.class)) {
                  ((Disposable)iterator).dispose();
               }

            }
         }

      }
   }

   private void drawColorKeyed(Rectangle2 area, PixelProcessor processor) {
      // Without a cache there is no background to key against, so source pixels pass through
      // unchanged, including those of the transparent color.
      if (this.cache == null) {
         this.source.loadPartialArgb32Pixels(this.toLocalRect(area), this.toLocalProcessor(processor));
      } else {
         // The clip corner is the offset, so the source is read in frame-local coordinates while
         // the cache is read in area coordinates.
         AreaProcessor.processArea(area, new ColorKeyPixelSource(this.cache, this.source, this.clipBounds.getLocation(), this.transparentColor, processor, this.colorModel));
      }

   }

   /**
    * Example: with clip left 10 and top 20, area (15, 25, 4×4) becomes (5, 5, 4×4) for the source.
    */
   private Rectangle2 toLocalRect(Rectangle2 area) {
      return new Rectangle2(area.getX() - this.clipBounds.getLeft(), area.getY() - this.clipBounds.getTop(), area.getWidth(), area.getHeight());
   }

   private PixelProcessor toLocalProcessor(PixelProcessor processor) {
      return new BlendedPixelLoader.OffsetPixelProcessor(processor, this.clipBounds.getLeft(), this.clipBounds.getTop());
   }

   /**
    * Adds the clip corner back to each rectangle and point the source reports, so in the example
    * above the wrapped processor sees (15, 25) again.
    */
   private static class OffsetPixelProcessor implements PixelProcessor {
      private final PixelProcessor processor;
      private final Size2 offset;

      public OffsetPixelProcessor(PixelProcessor processor, int offsetX, int offsetY) {
         this.processor = processor;
         this.offset = new Size2(offsetX, offsetY);
      }

      @Override
      public final void process(Rectangle2 area, int[] pixels, Point2 sourceLocation, Point2 destinationLocation) {
         this.processor.process(new Rectangle2(Point2.sum(area.getLocation(), this.offset), area.getSize()), pixels, Point2.sum(sourceLocation, this.offset), Point2.sum(destinationLocation, this.offset));
      }
   }
}
