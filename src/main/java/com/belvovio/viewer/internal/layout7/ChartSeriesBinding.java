/*
 * Reads a chart node's positional properties as two chart elements and three axis ids; every slot
 * is cast to Integer, so a null or non-Integer value there throws.
 */
package com.belvovio.viewer.internal.layout7;

class ChartSeriesBinding extends MathNode2 implements ChannelPair {
   @Override
   int nodeType() {
      return 10;
   }

   private int getStartIndex() {
      return (Integer)this.getProperties().get(0);
   }

   private int getEndIndex() {
      return (Integer)this.getProperties().get(1);
   }

   @Override
   public final ChartElement getFirst() {
      // Looks up the shape by end index and then start index, while getSecond uses the end index
      // alone.
      return this.getContext().findShape(this.getEndIndex(), this.getStartIndex());
   }

   @Override
   public final ChartElement getSecond() {
      return this.getContext().getShape(this.getEndIndex());
   }

   final int getValueAxisId() {
      return (Integer)this.getProperties().get(15);
   }

   final int getCategoryAxisId() {
      return (Integer)this.getProperties().get(11);
   }

   final int getSeriesAxisId() {
      return (Integer)this.getProperties().get(17);
   }
}
