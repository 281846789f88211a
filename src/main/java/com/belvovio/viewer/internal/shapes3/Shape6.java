/*
 * Describes an enumerable block of EntryItem values with size, orientation and start cell. Items
 * can be fetched by index or by x and y, and a single row or column can be taken as another
 * Shape6.
 */
package com.belvovio.viewer.internal.shapes3;

interface Shape6
  extends com.belvovio.viewer.internal.c.a.connector.collections.Enumerable<EntryItem> {
  CellRangeSource getGeometry();

  int getWidth();

  int getHeight();

  boolean isVertical();

  boolean isReversed();

  int getCount();

  int getStartRow();

  int getStartColumn();

  EntryItem getPoint(int pointIndex);

  EntryItem getPointAt(int x, int y);

  Shape6 getRow(int row);

  Shape6 getColumn(int column);

  FormulaNode getBounds();
}
