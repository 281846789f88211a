/*
 * Multiplies the numbers fed through the fit methods and short-circuits on zero. Once a zero, an
 * overflow or an index entry is seen, the product is pinned to 0 and each later fit call returns
 * DONE. getPrototype reports the product, or ZERO when no fit call has happened.
 */
package com.belvovio.viewer.internal.shapes;

class ProductAccumulator2 extends AbstractWidthResolver {
   private double product;
   private boolean zeroFound;
   private boolean used;

   public ProductAccumulator2(boolean option) {
      super(false, false, option);
      this.product = 1.0D;
      this.zeroFound = false;
      this.used = false;
   }

   @Override
   public Expression getPrototype() {
      // used separates empty input, whose result is 0, from input whose product is the running
      // value, which starts at 1.
      return this.used ? new NumberValue(this.product) : NumberValue.ZERO;
   }

   @Override
   protected boolean isFitted() {
      return this.zeroFound;
   }

   @Override
   protected Expression fitOverflow() {
      this.used = true;
      this.zeroFound = true;
      this.product = 0.0D;
      return ResultCodes.DONE;
   }

   @Override
   protected Expression fitByIndex(int index) {
      this.used = true;
      this.zeroFound = true;
      this.product = 0.0D;
      return ResultCodes.DONE;
   }

   @Override
   protected Expression fitWidth(double value, boolean fromReference) {
      this.used = true;
      if (this.zeroFound) {
         return ResultCodes.DONE;
      } else if (value == 0.0D) {
         this.zeroFound = true;
         this.product = 0.0D;
         return ResultCodes.DONE;
      } else {
         // A nonzero factor returns null; for example, 2 then 3 leaves 6.
         this.product *= value;
         return null;
      }
   }

   @Override
   protected Expression fitWidthByIndex(double value, int count) {
      this.used = true;
      if (this.zeroFound) {
         return ResultCodes.DONE;
      } else if (value == 0.0D) {
         this.zeroFound = true;
         this.product = 0.0D;
         return ResultCodes.DONE;
      } else {
         // count repeats the same factor; for example, 2 with count 3 multiplies by 8.
         this.product *= Math.pow(value, (double)count);
         return null;
      }
   }
}
