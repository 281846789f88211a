/*
 * Holds a cell node, an index and flags read from that node once at construction; the no-argument
 * form leaves them null and zero.
 */
package com.belvovio.viewer.internal.layout7;

final class LayoutSlot2 {
   private int index;
   private CellNode style;
   private int styleFlags;

   public LayoutSlot2() {
   }

   LayoutSlot2(CellNode var1, int var2) {
      this.style = var1;
      this.index = var2;
      this.styleFlags = NodeHelper.styleFlagsOf(var1);
   }

   final CellNode getStyleRef() {
      return this.style;
   }

   final int getStyleFlags() {
      return this.styleFlags;
   }

   final int getIndex() {
      return this.index;
   }
}
