/*
 * Extends the read settings with left and top integer coordinates, both 0 until set and never
 * range-checked.
 */
package com.belvovio.viewer.internal.engine.core.render.common.options;

public class RegionOptions extends ReadOptions {
   private int left;
   private int top;

   public int getLeft() {
      return this.left;
   }

   public void setLeft(int left) {
      this.left = left;
   }

   public int getTop() {
      return this.top;
   }

   public void setTop(int top) {
      this.top = top;
   }
}
