/*
 * Accepts a node only when its TYPE_0 integer equals the value given to the constructor; any other
 * element type fails the cast.
 */
package com.belvovio.viewer.internal.layout6;

class IndexFilter implements Filter {
   private final int expectedType;

   public IndexFilter(int value) {
      this.expectedType = value;
   }

   public final boolean matchesType(LayoutNode element) {
      return element.getAttribute(FieldTypeCodes.TYPE_0_INT.toKey()).intValue() == this.expectedType;
   }

   @Override
   public boolean accept(Object element) {
      return this.matchesType((LayoutNode)element);
   }
}
