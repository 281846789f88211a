/*
 * Identifies a frame by its owning FormatId and a numeric id. The public constructor sets both
 * scale factors to 1. The private constructor leaves owner null and both scales at 0.
 */
package com.belvovio.viewer.internal.imaging3;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;

public final class FrameInfo implements CloseableIterator {
   private FormatId owner;
   private int id;
   private int xScale;
   private int yScale;

   private FrameInfo() {
   }

   @Deprecated
   public FrameInfo(FormatId owner, int id) {
      this.owner = owner;
      this.xScale = 1;
      this.yScale = 1;
      this.id = id;
   }

   public FormatId getOwner() {
      return this.owner;
   }

   @Deprecated
   public int getId() {
      return this.id;
   }

   public int getXScale() {
      return this.xScale;
   }

   public int getYScale() {
      return this.yScale;
   }

   private void setFlag(boolean flag) {
   }

   @Override
   public void reset() {
      this.setFlag(true);
   }
}
