/*
 * A level node without content whose countItems reports the order value given at construction.
 */
package com.belvovio.viewer.internal.layout7;

final class ZOrderItem extends LevelNode2 {
   private int priority;

   ZOrderItem(int level, int order) {
      super(level);
      this.priority = order;
   }

   @Override
   final boolean hasContent() {
      return false;
   }

   @Override
   final int countItems() {
      return this.priority;
   }
}
