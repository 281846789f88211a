/*
 * Accepts a node as free when any one of these holds: its TYPE_101 flag is not true, TYPE_12 or
 * TYPE_13 is at the minimum date, or TYPE_14 is NONE.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;

class FreeNodeFilter implements Filter {
   public final boolean isFree(LayoutNode element) {
      return !FlagPair.isTrue(element.getAttribute(FieldTypeCodes.TYPE_101_OBJ.toKey())) || DateValue.isMinimum(element.getDate(FieldTypeCodes.TYPE_12_DATE).getValue(), DateValue.MIN.getValue()) || DateValue.isMinimum(element.getDate(FieldTypeCodes.TYPE_13_DATE).getValue(), DateValue.MIN.getValue()) || EnumValue.isSame(element.getAttribute(FieldTypeCodes.TYPE_14_OBJ.toKey()).getValue(), EnumValue.NONE);
   }

   @Override
   public boolean accept(Object element) {
      // An element that is not a LayoutNode makes this cast throw ClassCastException.
      return this.isFree((LayoutNode)element);
   }
}
