/*
 * Splits each sheet into bands of rowsPerChunk rows and lists one entry per non-blank band. It
 * logs and skips items that are not Worksheet2, and skips sheets with no used range as well as
 * sheets that are not visible unless includeHidden is true. appendSheetRanges takes the running
 * index and returns the advanced one, so indexes stay consecutive across sheets. A sheet that fits
 * in one band is listed as a whole-sheet entry when it has content, rather than as a range.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.domain.documents.spreadsheet.EntryProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;

import java.util.ArrayList;
import java.util.List;

public class RowChunkRangeProvider extends RangeBuilder implements EntryProvider {
    private final Workbook2 worksheets;
    private final boolean includeHidden;
    private final int rowsPerChunk;

    public RowChunkRangeProvider(ILogger logger, Workbook2 worksheets, int rowsPerChunk,
                                 boolean includeHidden) {
        super(logger);
        this.worksheets = worksheets;
        this.rowsPerChunk = rowsPerChunk;
        this.includeHidden = includeHidden;
    }

    @Override
    public List<WorksheetImage> getEntries() {
        List<WorksheetImage> ranges = new ArrayList<WorksheetImage>();
        int index = 0;
        for (Object worksheetObject : worksheets.getSheets()) {
            if (!(worksheetObject instanceof Worksheet2)) {
                ViewerLogger.error("f80fde2ece3a - {} is not instance of Worksheet", worksheetObject);
                continue;
            }

            Worksheet2 worksheet = (Worksheet2) worksheetObject;
            boolean hideWorksheet = !worksheet.isVisible() && !includeHidden;
            if (hideWorksheet || UsedRange.isEmpty(worksheet))
                continue;

            index = appendSheetRanges(ranges, index, worksheet);
        }

        return ranges;
    }

    private int appendSheetRanges(List<WorksheetImage> ranges, int index, Worksheet2 worksheet) {
        UsedRange usedRange = UsedRange.fromWorksheet(worksheet);
        // A rowsPerChunk of 0 makes the division in countChunks throw ArithmeticException.
        int chunkCount = countChunks(usedRange, this.rowsPerChunk);
        if (chunkCount == 1) {
            if (SpreadsheetDocument.hasSheetContent(worksheet)) {
                ranges.add(new WorksheetImage(index++, worksheet));
            }
        } else {
            for (int i = 0; i < chunkCount; i++) {
                CellRange2 range = getChunkRange(worksheet, usedRange, this.rowsPerChunk, i);
                // A null range means createRangeByBounds failed and has already logged; such a
                // band, like a blank one, is skipped without using an index.
                if (range != null && !SpreadsheetDocument.isSheetBlank(worksheet, range))
                    if (!SpreadsheetDocument.isSheetBlank(worksheet, range)) {
                        ranges.add(new WorksheetImage(index++, worksheet, range));
                    }
            }
        }
        return index;
    }

    private CellRange2 getChunkRange(Worksheet2 worksheet, UsedRange usedRange, int rowsPerChunk,
                                     int chunkNumber) {
        // Bands start at row 0 and column 0 and span the used range's column count. With 25 rows
        // at 10 per chunk, chunk 2 starts at 20, its end of 29 is clamped to 24, and it holds 5
        // rows. Chunk 0 runs from 0 to 9, and since 9 is not below 9 it holds 10.
        int rowCount = usedRange.getRowCount();
        int columnCount = usedRange.getColumnCount();
        int maxRow = rowCount - 1;
        int startRow = chunkNumber * rowsPerChunk;
        int endRow = startRow + rowsPerChunk - 1;
        if (endRow > maxRow) {
            endRow = maxRow;
        }

        int totalRows = endRow < (rowsPerChunk - 1) ? rowCount : endRow - startRow + 1;
        CellRange2[] range = new CellRange2[1];
        if (createRangeByBounds(worksheet, startRow, 0, totalRows, columnCount, range))
            return range[0];
        else
            return null;
    }

    /**
     * Rounds up: 25 rows at 10 per chunk give 2 full bands plus a remainder, so 3.
     */
    private int countChunks(UsedRange usedRange, int rowsPerChunk) {
        int rowCount = usedRange.getRowCount();
        int chunkCount = rowCount / rowsPerChunk;
        if (rowCount % rowsPerChunk > 0) {
            chunkCount++;
        }
        return chunkCount;
    }
}
