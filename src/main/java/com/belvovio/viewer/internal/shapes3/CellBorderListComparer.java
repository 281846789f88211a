/*
 * Compares two GradientStopCollection values entry by entry with ElementKeyComparer, and hashes
 * them in that same order, so two collections match only when they hold equal entries at the same
 * positions. The base class reaches these methods through computeHash and compareValues.
 */
package com.belvovio.viewer.internal.shapes3;

class CellBorderListComparer extends HashComparerBase {
   public static final CellBorderListComparer instance = new CellBorderListComparer();

   protected boolean sameEntries(GradientStopCollection first, GradientStopCollection second) {
      // Different sizes fail at once, so get(i) below never reads past the end of the shorter
      // collection.
      if (first.size() != second.size()) {
         return false;
      } else {
         for (int i = 0; i < first.size(); ++i) {
            ShapePoint firstEntry = first.get(i);
            ShapePoint secondEntry = second.get(i);
            if (!ElementKeyComparer.INSTANCE.equals(firstEntry, secondEntry)) {
               return false;
            }
         }

         return true;
      }
   }

   protected int hashEntries(GradientStopCollection entries) {
      // An empty collection hashes to 0 rather than to the seed 17.
      if (entries.size() == 0) {
         return 0;
      } else {
         int hash = 17;

         for (int i = 0; i < entries.size(); ++i) {
            // Int arithmetic wraps on overflow: with one entry of hash h the result is 17 *
            // 486187739 + h, truncated to 32 bits.
            hash = hash * 486187739 + ElementKeyComparer.INSTANCE.hashOfObject(entries.get(i));
         }

         return hash;
      }
   }

   @Override
   protected int computeHash(Object value) {
      return this.hashEntries((GradientStopCollection) value);
   }

   @Override
   protected boolean compareValues(Object first, Object second) {
      return this.sameEntries((GradientStopCollection) first, (GradientStopCollection) second);
   }
}
