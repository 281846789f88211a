/*
 * Compares and resets cells by their date value. compare orders two non-null cells by getRich, add
 * overwrites a cell's value with a copy of the default date, and contains reports whether a cell
 * still holds that default, giving false for null.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.engine.layout.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DateValue;

final class PointComparator2 implements SortedItems  {

   public final int comparePoints(Cell left, Cell right) {
      if (left == null) {
         throw new ArgumentNullException(StringDecoder.decode(new byte[]{-117}));
      } else if (right == null) {
         throw new ArgumentNullException(StringDecoder.decode(new byte[]{-118}));
      } else {
         return left.getRich().compareTo(right.getRich().cloneValue());
      }
   }

   @Override
   public final void add(Cell cell) {
      cell.setRich(DateValue.DEFAULT_VALUE.cloneValue());
   }

   @Override
   public final boolean contains(Cell cell) {
      return cell == null ? false : DateValue.areEqual(cell.getRich(), DateValue.DEFAULT_VALUE);
   }

   @Override
   public int compare(Object left, Object right) {
      return this.comparePoints((Cell) left, (Cell) right);
   }
}
