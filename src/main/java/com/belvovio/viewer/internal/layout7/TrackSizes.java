/*
 * Ordered list of NestingState entries laid out along one axis. The vertical flag picks which of
 * each entry's measures serve as its extent and its offset. sumSizes totals outer depths over a
 * validated range, and getBounds adds minimum, maximum and bounding sizes across every entry into
 * one ThicknessRange.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

final class TrackSizes
{
   private boolean vertical;
   private ArrayList<NestingState> items;

   TrackSizes(boolean vertical)
   {
      items = new ArrayList<NestingState>();
      this.vertical = vertical;
   }

   final boolean isVertical()
   {
      return vertical;
   }

   final int getCount()
   {
      return items.size();
   }

   final NestingState getItem(int index)
   {
      return items.get(index);
   }

   final void add(NestingState state)
   {
      ListUtil.addItem(items, state);
   }

   /**
    * Vertical tracks use the counters' maximum value, horizontal ones their minimum.
    */
   final int getExtent(int index)
   {
      NestingState state = items.get(index);
      if (vertical)
         return state.getCounters().getMaxValue();

      return state.getCounters().getMinValue();
   }

   /**
    * Vertical tracks include the outer depth; horizontal ones use the plain maximum depth.
    */
   final int getOffset(int index)
   {
      NestingState state = items.get(index);
      if (vertical)
         return state.getMaxDepthWithOuter();

      return state.getMaxDepth();
   }

   /**
    * With 3 entries, first 1 and count 2 pass because 1+2 = 3, while count 3 or count 0 throws.
    */
   private void checkRange(int first, int count)
   {
      if (!isValidIndex(first))
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: firstColumn");

      if (!isValidRange(first, count))
         throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: columnCount");

   }

   /**
    * The range is checked and summed from index 0, so an empty list or a count above getCount
    * throws.
    */
   final int sumSizes(int first, int count)
   {
      checkRange(0, count);
      int sum = 0;
      int end = count + 0;
      for (int index = 0; index < end; index++)
      {
         sum += getItem(index).getOuterDepth();
      }

      return sum;
   }

   final ThicknessRange getBounds()
   {
      int minTotal = 0;
      int maxTotal = 0;
      int boundTotal = 0;
      for (int index = 0; index < getCount(); index++)
      {
         NestingState state;
         int min;
         int max;
         minTotal += (min = (state = getItem(index)).getCounters().getMinValue());
         min = Math.max(min, state.getCounters().getMinValue());
         // Lifting max to at least min keeps each entry's maximum from being less than its
         // minimum.
         max = Math.max(min, max = state.getCounters().getMaxValue());
         maxTotal += max;
         int depth;
         if (state.isInline())
            depth = state.getInlineDepth();
         else
            depth = state.getCounters().getLimit();
         int depthCopy = depth;
         // For example, min 10, max 6 and limit 20 add 10 to minTotal, 10 to maxTotal and 20 to
         // boundTotal.
         boundTotal += Math.max(depth, max);
      }

      // An empty list gives a range of all zeros.
      return new ThicknessRange(minTotal, maxTotal, boundTotal);
   }

   private boolean isValidIndex(int index)
   {
      if (index >= 0 && index < getCount())
         return true;

      return false;
   }

   private boolean isValidRange(int first, int count)
   {
      if (isValidIndex(first) && count > 0 && first + count <= getCount())
         return true;

      return false;
   }

   final void removeAt(int index)
   {
      // Entries after index move down one place, so indexes held by callers shift too.
      items.remove(index);
   }

   final void clear()
   {
      items.clear();
   }
}
