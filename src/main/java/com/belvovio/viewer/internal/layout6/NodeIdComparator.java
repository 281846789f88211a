/*
 * Raw Comparator for LayoutNode2 values: compare casts both arguments and passes them to
 * compareItems, which compares ids through IntFormatter.compare.
 */
package com.belvovio.viewer.internal.layout6;

import java.util.Comparator;

// Orders nodes by id; null nodes sort last.
class NodeIdComparator implements Comparator {
   public int compareItems(LayoutNode2 a, LayoutNode2 b) {
      if (a == null) {
         return 1;
      } else {
         return b == null ? -1
               : com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter.compare(a.getId(), b.getId());
      }
   }

   @Override
   public int compare(Object o1, Object o2) {
      // Any argument that is neither a LayoutNode2 nor null fails here with ClassCastException.
      return this.compareItems((LayoutNode2) o1, (LayoutNode2) o2);
   }
}
