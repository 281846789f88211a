/*
 * Tiles each sheet into blocks of rowsPerChunk rows by columnsPerChunk columns and lists one range
 * entry per non-blank block. Entries are numbered through a RangeCollector, so indexes run on
 * across sheets. It logs and skips items that are not Worksheet2, and skips sheets without a used
 * range as well as hidden sheets unless includeHidden is true. Both counts are first raised to at
 * least one chunk size, so a sheet no larger than one block in both directions becomes a single
 * whole-sheet entry when it has content.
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

import java.util.List;

public class SplitRangeProvider extends RangeBuilder implements EntryProvider {
    private final Workbook2 worksheets;
    private final int rowsPerChunk;
    private final int columnsPerChunk;
    private final boolean includeHidden;

    public SplitRangeProvider(ILogger logger, Workbook2 worksheets, int rowsPerChunk, int columnsPerChunk,
                              boolean skipHiddenCells) {
        super(logger);
        this.worksheets = worksheets;
        this.rowsPerChunk = rowsPerChunk;
        this.columnsPerChunk = columnsPerChunk;
        // The value passed as skipHiddenCells is stored as includeHidden, so true includes hidden
        // sheets.
        this.includeHidden = skipHiddenCells;
    }

    @Override
    public List<WorksheetImage> getEntries() {
        RangeCollector collector = new RangeCollector();
        for (Object worksheetObject : worksheets.getSheets()) {
            if (!(worksheetObject instanceof Worksheet2)) {
                ViewerLogger.error("c4f62dfd11cd - {} is not instance of Worksheet", worksheetObject);
                continue;
            }

            Worksheet2 worksheet = (Worksheet2) worksheetObject;
            boolean hideWorksheet = !worksheet.isVisible() && !includeHidden;
            if (hideWorksheet || UsedRange.isEmpty(worksheet))
                continue;

            splitSheet(collector, worksheet);
        }

        return collector.getList();
    }

    private void splitSheet(RangeCollector collector, Worksheet2 worksheet) {
        UsedRange usedRange = UsedRange.fromWorksheet(worksheet);
        int rowCount = countRowChunks(usedRange);
        int columnCount = countColumnChunks(usedRange);
        if (rowCount * columnCount == 1) {
            if (SpreadsheetDocument.hasSheetContent(worksheet))
                collector.addWholeSheet(worksheet);
        } else {

            // Blocks are added row chunk by row chunk, with all column chunks of one row chunk
            // before the next. A block is kept only when it builds and is not blank.
            for (int i = 0; i < rowCount; i++)
            for (int j = 0; j < columnCount; j++) {
                RowSpan rows = getRowChunk(usedRange, i);
                ColumnSpan columns = getColumnChunk(usedRange, j);
                CellRange2[] range = new CellRange2[1];
                if (createRangeByBounds(worksheet, rows.start,
                        columns.start, rows.length, columns.length, range) && !SpreadsheetDocument.isSheetBlank(worksheet, range[0])) {
                    collector.addRange(worksheet, range[0]);
                }
            }
        }
    }

    private ColumnSpan getColumnChunk(UsedRange usedRange, int chunkNumber) {
        int count = columnCount(usedRange);
        int max = count - 1;
        int start = chunkNumber * columnsPerChunk;
        int end = start + columnsPerChunk - 1;
        if (end > max) {
            end = max;
        }

        // Because columnCount raises the count to at least columnsPerChunk, a block can extend
        // past the used columns: 4 used columns at 10 per chunk give one block from column 0 with
        // length 10.
        int length = end < (columnsPerChunk - 1) ? count : end - start + 1;
        return new ColumnSpan(start, length);
    }

    private RowSpan getRowChunk(UsedRange usedRange, int chunkNumber) {
        int count = rowCount(usedRange);
        int max = count - 1;
        int start = chunkNumber * rowsPerChunk;
        int end = start + rowsPerChunk - 1;
        if (end > max) {
            end = max;
        }
        // With 25 used rows at 10 per chunk, chunk 2 starts at 20, its end of 29 is clamped to 24,
        // so its length is 5.
        int length = end < (rowsPerChunk - 1) ? count : end - start + 1;
        return new RowSpan(start, length);
    }

    /**
     * Rounds up the raised count. A rowsPerChunk of 0 is not checked here and makes the division
     * throw ArithmeticException, while a columnsPerChunk of 0 throws IllegalStateException in
     * countColumnChunks.
     */
    private int countRowChunks(UsedRange usedRange) {
        int count = rowCount(usedRange);
        int chunkCount = count / rowsPerChunk;
        if (count % rowsPerChunk > 0) {
            chunkCount++;
        }
        return chunkCount;
    }

    private int countColumnChunks(UsedRange usedRange) {
        int count = columnCount(usedRange);
        if (columnsPerChunk == 0)
            throw new IllegalStateException("0beaf3ffbfdd");
        int chunkCount = count / columnsPerChunk;
        if (count % columnsPerChunk > 0) {
            chunkCount++;
        }
        return chunkCount;
    }

    /**
     * The result is never less than rowsPerChunk, so the chunk count is at least 1 for a positive
     * chunk size.
     */
    private int rowCount(UsedRange usedRange) {
        return Math.max(usedRange.getRowCount(), rowsPerChunk);
    }

    private int columnCount(UsedRange usedRange) {
        return Math.max(usedRange.getColumnCount(), columnsPerChunk);
    }

    /**
     * A row block, given as a 0-based start row and a row count.
     */
    private static class RowSpan {
        public final int start;
        public final int length;

        public RowSpan(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }

    private static class ColumnSpan {
        public final int start;
        public final int length;

        public ColumnSpan(int start, int length) {
            this.start = start;
            this.length = length;
        }
    }
}
