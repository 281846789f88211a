/*
 * Returns a CellDataList for a text and a flag, or a single CellValue for three integers.
 */
package com.belvovio.viewer.internal.shapes3;

public interface SheetReader {
    CellDataList findCells(String text, boolean flag);

    CellValue getCell(int index, int row, int column);
}
