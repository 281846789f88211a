/*
 * Holds a row and column index fixed at construction, with no range or sign check.
 */
package com.belvovio.viewer.internal.layout7;

final class CellPosition {
   private int rowIndex;
   private int colIndex;

   CellPosition(int row, int col) {
      this.rowIndex = row;
      this.colIndex = col;
   }

   final int getRowIndex() {
      return this.rowIndex;
   }

   final int getColIndex() {
      return this.colIndex;
   }
}
