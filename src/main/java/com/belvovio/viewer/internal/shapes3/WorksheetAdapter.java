/*
 * Presents a Worksheet as a CellRangeSource using one-based row and column numbers. Every
 * coordinate has one subtracted before the call reaches the zero-based sheet data, and the records
 * of the found cells are returned.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.IList2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

class WorksheetAdapter implements CellRangeSource {

    private Worksheet worksheet;

    @Override
    public final ShapeProperties3 getDataSource() {
        return this.worksheet.getWorkbookData().getSource();
    }

    @Override
    public final String getName() {
        return this.worksheet.getName();
    }

    @Override
    public final EntryItem getCellAt(int row, int column) {
        // Creates the cell when it is missing, so this lookup can grow the sheet. Row 1, column 1
        // maps to cell (0, 0).
        return TypeUtil.cast(this.worksheet.getSheetData().getOrCreateCell(row - 1, column - 1), Cell.class).getRecord();
    }

    @Override
    public final EntryItem getCellRange(int row, int column) {
        // Unlike getCellAt, a missing cell yields null instead of a new cell.
        Cell cell = this.worksheet.getSheetData().getCellOrNull(row - 1, column - 1);
        if (cell != null)
            return TypeUtil.cast(cell, Cell.class).getRecord();
        else
            return null;
    }

    @Override
    public final IList2<EntryItem> getCellsInRange(int firstRow, int firstColumn, int lastRow, int lastColumn) {
        // All four bounds shift down by one, and the records keep the order the sheet data
        // returns.
        IList2 cells = this.worksheet.getSheetData().getCellsInRange(firstRow - 1, firstColumn - 1, lastRow - 1, lastColumn - 1);


        EntryItem[] records = new EntryItem[cells.size()];


        for (int i = 0; i < records.length; i++) {
            records[i] = ((Cell) cells.get_Item(i)).getRecord();
        }


        return SystemArray.toGenericList(records);
    }

    @Override
    public final Shape6 resolve(CellReference cellReference) {
        // A new transform factory is built from the worksheet's XML node on each call.
        ShapeTransformFactory shapeTransform = new ShapeTransformFactory(this.worksheet.getXmlNode());
        return cellReference.resolveWith(shapeTransform);
    }

    public WorksheetAdapter(Worksheet worksheet) {
        this.worksheet = worksheet;
    }
}
