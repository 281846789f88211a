/*
 * Holds one ReaderState for each of nine list levels, built from the source's level formats,
 * together with the position the table was created with. setActiveIndex makes one level current:
 * it enters every shallower level that lacks depth, enters the chosen level, and resets all deeper
 * levels.
 */
package com.belvovio.viewer.internal.layout7;

final class SlotTable2 {
   private ListLevel3 source;
   private int position;
   private ReaderState[] cells;

   SlotTable2(ListLevel3 source, int position) {
      Paragraph3.isValidLevel(position);
      this.source = source;
      this.position = position;
      this.cells = new ReaderState[9];

      // One state per list level.
      for (int level = 0; level < 9; ++level) {
         ReaderState cell = new ReaderState(this.source.getLevelFormats().getFormat(level));
         this.cells[level] = cell;
      }
   }

   final void setActiveIndex(int index) {
      Paragraph3.isValidLevel(index);

      for (int level = 0; level < index; ++level) {
         ReaderState cell;
         if (!(cell = this.getCell(level)).hasDepth()) {
            cell.enter();
         }
      }

      // The chosen level is entered even if it already has depth; index 2 enters levels 0 and 1
      // only as needed, enters 2, and resets levels 3 to 8.
      this.getCell(index).enter();

      for (int level = index + 1; level < 9; ++level) {
         this.getCell(level).reset();
      }
   }

   final ReaderState getCell(int index) {
      Paragraph3.isValidLevel(index);
      // An index outside 0 to 8 fails at the array access if it was not rejected earlier.
      return this.cells[index];
   }

   final ListLevel3 getSource() {
      return this.source;
   }

   final int getPosition() {
      return this.position;
   }
}
