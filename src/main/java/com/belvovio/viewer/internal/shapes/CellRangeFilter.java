/*
 * Removes cells inside a stored CellArea from a grid's CellRowStore and writes a replacement
 * CellValue into each cleared slot. applyTo walks the raster with two cursors: the outer one over
 * the area's column bounds picks lines through rowAt, and the inner one over its row bounds picks
 * slots within that line. When needsEvaluation is true, a cell is removed only if its bytes match
 * the inherited expected values. copyValues decides whether the removed cell's type and value are
 * carried into the replacement.
 */
package com.belvovio.viewer.internal.shapes;

class CellRangeFilter extends ArrayValue {
    protected CellArea cellRef;

    protected CellRangeFilter(int first, int second, CellArea cellRef) {
        super(first, second);
        this.cellRef = cellRef;
    }

    CellArea getCellRef() {
        return this.cellRef;
    }

    void setCellRef(CellArea cellRef) {
        this.cellRef = cellRef;
    }

    @Override
    boolean isApplicable() {
        return true;
    }

    void applyTo(CellGrid grid, boolean copyValues) {
        RasterBase raster = grid.getRaster();
        // A null outer cursor or a store with no cells ends the call with nothing changed.
        IndexCursor outerCursor = raster.indexCursor(this.cellRef.startColumn, this.cellRef.endColumn, false);
        if (outerCursor != null) {
            CellRowStore store = grid.store;
            if (store.count >= 1) {
                boolean evaluate = this.needsEvaluation();
                FormulaTokenReader reader = null;
                if (evaluate) {
                    reader = grid.workbook.getFormulaEngine().createFormatter();
                }

                // One CellValue is passed to every setTerm call; without copyValues its fields
                // keep their constructed values.
                CellValue cellValue = new CellValue();
                ArrayValue cell = null;

                while(true) {
                    int outerIndex = outerCursor.nextIndex();
                    if (outerIndex < 0) {
                        return;
                    }

                    Renderer line = raster.rowAt(outerIndex);
                    IndexCursor innerCursor = line.indexCursor(this.cellRef.startRow, this.cellRef.endRow, false);
                    if (innerCursor != null) {
                        while(true) {
                            int innerIndex = innerCursor.nextIndex();
                            if (innerIndex < 0) {
                                // Runs once per line after its inner cursor is exhausted, before
                                // the outer cursor advances.
                                line.sameAt(-1, -1);
                                break;
                            }

                            // Only slots whose readInt is 5 are considered; all other slots are
                            // left as they are.
                            if (line.readInt(innerIndex) == 5) {
                                if (evaluate) {
                                    int cellIndex = line.getIndex(innerIndex);
                                    cell = store.getCell(cellIndex);
                                    if (cell.isApplicable()) {
                                        continue;
                                    }

                                    // The cell is removed only if its bytes start with 1 and the
                                    // following int16 and unsigned byte equal expectedInt16 and
                                    // expectedByte; any mismatch keeps the cell.
                                    reader.readBytes(cell.bytes, 0, -1);
                                    if (reader.peekCurrentByte() != 1) {
                                        continue;
                                    }

                                    reader.advance();
                                    if (reader.readInt16() != this.expectedInt16 || reader.readUByte() != this.expectedByte) {
                                        continue;
                                    }

                                    store.removeCell(cellIndex);
                                } else if (copyValues) {
                                    int cellIndex = line.getIndex(innerIndex);
                                    cell = store.getCell(cellIndex);
                                    store.removeCell(cellIndex);
                                } else {
                                    store.removeCell(line.getIndex(innerIndex));
                                }

                                if (copyValues) {
                                    cellValue.type = cell.type;
                                    // Type 4 values are strings that are passed through the
                                    // workbook's string table; other types copy the value
                                    // reference unchanged.
                                    if (cellValue.type == 4) {
                                        cellValue.value = grid.getWorkbook().stringTable.lookup((String)cell.value);
                                    } else {
                                        cellValue.value = cell.value;
                                    }
                                }

                                line.setTerm(innerIndex, cellValue);
                            }
                        }
                    }
                }
            }
        }
    }
}
