/*
 * Declares a cell source addressed by column and row that returns single cells, rectangular
 * ranges, its data source and name, and resolves formula nodes to values.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.core.engine.shapes.connector.collections.IList;

interface CellRangeSource
{
    ShapeProperties3 getDataSource();
    String getName();

    EntryItem getCellAt(int col, int row);
    EntryItem getCellRange(int firstCol, int firstRow);

    IList<EntryItem> getCellsInRange(int firstCol, int firstRow, int lastCol, int lastRow);

    Shape6 resolve(FormulaNode node);
}
