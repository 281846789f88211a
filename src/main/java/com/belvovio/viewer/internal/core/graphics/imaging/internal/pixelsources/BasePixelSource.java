/*
 * Base for region-processing pixel sources: each region is filled by the subclass's readPixels and
 * handed to the wrapped PixelProcessor, and row and area costs are derived from the subclass's
 * per-pixel cost.
 */
package com.belvovio.viewer.internal.core.graphics.imaging.internal.pixelsources;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ProgressiveRegionProcessor;

public abstract class BasePixelSource implements ProgressiveRegionProcessor {
   private final PixelProcessor processor;
   private final MemoryManager colorModel;

   public BasePixelSource(PixelProcessor processor, MemoryManager colorModel) {
      this.processor = processor;
      this.colorModel = colorModel;
   }

   @Override
   public final MemoryManager getMemoryManager() {
      return this.colorModel;
   }

   @Override
   public final void setMemoryManager(MemoryManager colorModel) {
      // The memory manager is fixed at construction; replacing it always throws.
      throw new NotSupportedException();
   }

   @Override
   public final void processRegion(Rectangle2 area) {
      // The source point passed is the area's top-left corner and the destination point is its
      // right-bottom corner.
      this.processor.process(area, this.readPixels(area), area.getLocation(), new Point2(area.getRight(), area.getBottom()));
   }

   @Override
   public final long getAreaCost(Rectangle2 area) {
      // Width and height are read as unsigned 32-bit values; for example, a 10×4 area at pixel
      // cost 8 costs 4 × (10 × 8) = 320.
      return (area.getHeight() & 0xffffffffL) * this.getRowCost(area);
   }

   @Override
   public final long getRowCost(Rectangle2 area) {
      return (area.getWidth() & 0xffffffffL) * this.getPixelCost();
   }

   protected abstract int[] readPixels(Rectangle2 area);
}
