/*
 * A PlcfList of positions read for a table with a known column count, from which the range of a
 * column's cells is derived.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BinaryOutput;
import com.belvovio.viewer.internal.crypto.internal.BinaryReader;

final class TableCellRanges extends PlcfList {
   private int columnCount;
   private static boolean enabled = false;

   TableCellRanges() {
      super(0);
   }

   TableCellRanges(RecordHeader5 header, BinaryReader reader, int columnCount) throws Exception {
      this();
      this.columnCount = columnCount;
      super.readInto(reader, header.info.length);
   }

   @Override
   final int write(BinaryOutput output) throws Exception {
      // Nothing is written while there are six entries or fewer.
      return this.getEntryCount() > 6 ? super.write(output) : 0;
   }

   final IntRange2 getCellRange(int colIndex) {
      return this.computeCellRange(colIndex);
   }

   final IntRange2 computeCellRange(int colIndex) {
      int maxIndex = this.getCount() - 1;
      if (this.hasTrailingSegment()) {
         --maxIndex;
      }

      // maxIndex drops once for count-1, once more with a trailing segment, and again here; with
      // 10 entries and no trailing segment, column 8 is last and spans position 8 to position 9
      // less one.
      if (colIndex <= --maxIndex) {
         IntRange2 set = new IntRange2(this.getPosition(colIndex), this.getPosition(colIndex + 1));
         if (colIndex == maxIndex && !this.hasTrailingSegment()) {
            set.setEnd(set.getEnd() - 1);
         }

         return set;
      } else {
         return null;
      }
   }

   // True when the entry count matches six entries per column plus the fixed header and two extra entries.
   private boolean hasTrailingSegment() {
      int len;
      // With 2 columns this expects 6 + 12 + 2 = 20 entries.
      if ((len = 6 + this.columnCount * 6 + 1 + 1) == this.getCount()) {
         return true;
      } else {
         return false;
      }
   }
}
