/*
 * Splits a flat index into the row and column of a nine-wide grid, so 20 gives row 2, column 2.
 */
package com.belvovio.viewer.internal.layout7;

final class GridPosition {
  private int column;
  private int row;

  GridPosition(int num) {
    column = num % 9;
    row = num / 9;
  }

  final int getColumn() {
    return column;
  }

  final int getRow() {
    return row;
  }
}
