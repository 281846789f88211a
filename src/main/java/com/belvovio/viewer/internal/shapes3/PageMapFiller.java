/*
 * Copies a worksheet into a cell grid. For each row it records the row's hidden flag under a
 * zero-based key, then loads every cell of that row into a new grid cell. After the rows, it
 * expands column ranges into one hidden flag per column. Both maps keep the first flag written for
 * a key, so later duplicates are ignored.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnProperties2;
import com.belvovio.viewer.internal.c.a.s.c.elements.ColumnsElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.RowFormat;
import com.belvovio.viewer.internal.c.a.s.c.elements.Worksheet;

class PageMapFiller {
    // Worksheets hold at most 16384 columns (A through XFD).
    private static final long MAX_COLUMN_COUNT = 16384L;

    /**
     * A null worksheet leaves the grid untouched.
     */
    public static void populate(CellGrid2 sheetData, Worksheet worksheet, RenderContext2 renderContext) {
        if (worksheet == null) {
            return;
        }

        for (RowFormat row : worksheet.getSheetData().getRows()) {
            // Row indexes are read as unsigned 32-bit values and made zero-based, so row 5 maps to
            // key 4, while row 0 wraps to 4294967295.
            if (!sheetData.rowVisited.containsKey((row.getRowIndex() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL)) {
                sheetData.rowVisited.addItem(
                        (row.getRowIndex() & 0xFFFFFFFFL) - 1L & 0xFFFFFFFFL,
                        row.isHidden()
                );
            }

            for (com.belvovio.viewer.internal.chart.area.shapes.core.elements.Cell revision : row.getCells()) {
                renderContext.getSettings().reset();
                Cell cell = new Cell(sheetData);
                CellValueSerializer.loadCellValue(cell, revision, renderContext);
                sheetData.addCell(cell);
            }
        }

        for (ColumnsElement node : worksheet.getColumns()) {
            for (ColumnProperties2 column : node.getColumns()) {
                long min = column.getMin() & 0xFFFFFFFFL;
                // Ranges are one-based and inclusive and are capped at the column limit, so min 3
                // and max 20000 mark zero-based columns 2 through 16383.
                long max = Math.min(column.getMax() & 0xFFFFFFFFL, MAX_COLUMN_COUNT);
                // Zero has no one-based column, and a range that starts past the cap, such as min
                // 16385, ends with max below min.
                if (min == 0L || max < min) {
                    continue;
                }
                long index = min - 1L;
                while (index < max) {
                    if (!sheetData.columnVisited.containsKey(index)) {
                        sheetData.columnVisited.addItem(index, column.getHidden());
                    }

                    index += 1;
                }
            }
        }
    }
}
