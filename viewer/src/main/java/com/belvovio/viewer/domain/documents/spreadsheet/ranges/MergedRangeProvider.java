/*
 * Turns each region reported by a sheet's getRenderedRegions into one range entry. Sheets are
 * walked in workbook order: items that are not Worksheet2 are logged and skipped, and sheets that
 * are not visible are skipped unless includeHidden is true. All entries of one sheet share the
 * same PageRenderer5 and options. Each carries a global index across sheets and a per-sheet
 * ordinal starting at 0. A range that fails to build is only skipped, but any exception from the
 * region lookup or the renderer aborts the whole listing as BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.ranges;

import com.belvovio.viewer.domain.documents.spreadsheet.EntryProvider;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.shapes.CellArea;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.PageRenderer5;
import com.belvovio.viewer.internal.shapes.SheetImageOptions;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ILogger;
import com.belvovio.viewer.logging.ViewerLogger;

import java.util.ArrayList;
import java.util.List;

public class MergedRangeProvider extends RangeBuilder implements EntryProvider {
    private final Workbook2 worksheets;
    private final SheetImageOptions options;
    private final boolean includeHidden;

    public MergedRangeProvider(ILogger logger, Workbook2 worksheets, SheetImageOptions options, boolean skipHiddenCells) {
        super(logger);
        this.worksheets = worksheets;
        this.options = options;
        // The value passed as skipHiddenCells is stored as includeHidden, so true here puts hidden
        // sheets into the output.
        this.includeHidden = skipHiddenCells;
    }

    @Override
    public List<WorksheetImage> getEntries() {
        List<WorksheetImage> ranges = new ArrayList<WorksheetImage>();
        int index = 0;
        for (Object worksheetObject : worksheets.getSheets()) {
            if (!(worksheetObject instanceof Worksheet2)) {
                ViewerLogger.error("e37e9faa2dd3 - {} is not instance of Worksheet", worksheetObject);
                continue;
            }

            Worksheet2 worksheet = (Worksheet2) worksheetObject;
            try {
                boolean hideWorksheet = !worksheet.isVisible() && !includeHidden;
                if (hideWorksheet)
                    continue;

                PageRenderer5 renderer = new PageRenderer5(worksheet, options);
                CellArea[] mergedRegions = getMergedAreas(worksheet);
                int ordinal = 0;
                for (CellArea mergedRegion : mergedRegions) {
                    int firstRow = mergedRegion.startRow;
                    int firstColumn = mergedRegion.startColumn;
                    // End bounds are inclusive, hence the +1: an area from row 2 to row 5 spans 4
                    // rows.
                    int totalRows = mergedRegion.endRow - mergedRegion.startRow + 1;
                    int totalColumns = mergedRegion.endColumn - mergedRegion.startColumn + 1;
                    CellRange2[] range = new CellRange2[1];
                    if (createRangeByBounds(worksheet, firstRow, firstColumn, totalRows, totalColumns, range)) {
                        ranges.add(new WorksheetImage(index++, worksheet, range, options, renderer, ordinal++));
                    }
                }
            } catch (Exception ex) {
                ViewerLogger.error("ce4a07f1986c - {}", ex);
                throw new BelvoVioViewerException(ex);
            }
        }

        return ranges;
    }

    /**
     * Rethrows as BelvoVioViewerException; because it is called inside getEntries' try, that
     * exception is logged and wrapped again there.
     */
    private CellArea[] getMergedAreas(Worksheet2 worksheet) {
        try {
            return worksheet.getRenderedRegions(options);
        } catch (Exception e) {
            ViewerLogger.error(e, "894ccd7990ff - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }
}
