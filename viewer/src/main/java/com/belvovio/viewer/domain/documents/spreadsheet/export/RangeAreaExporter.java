/*
 * Builds a workbook view of the requested areas and renders it. prepareSheets first refreshes
 * charts on the source sheets of partial ranges. Each entry then becomes either a copy of its
 * whole source sheet or a fresh sheet holding only the copied range, and every such sheet is
 * scaled to one page wide by one page tall.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.export;

import com.belvovio.viewer.domain.documents.spreadsheet.ImageWriter2;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.shapes.CellRange2;
import com.belvovio.viewer.internal.shapes.CopyContext;
import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;
import com.belvovio.viewer.internal.bundled.api.shapes.RangeCopyOptions;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Adds one sheet per requested entry, hides the sheets whose index is below the first added one,
 * then renders the workbook. Any failure is logged and rethrown as BelvoVioViewerException, so
 * the first failing entry stops the export.
 */
public class RangeAreaExporter implements ImageWriter2 {
    private final Workbook2 exporter;
    private final List<WorksheetImage> ranges;

    public RangeAreaExporter(Workbook2 exporter, List<WorksheetImage> ranges) {
        this.exporter = exporter;
        this.ranges = ranges;
    }

    @Override
    public void write(OutputStream outputStream, ImageOptions imageOptions) {
        prepareSheets();

        // 0 means no entry has been handled yet, and only the first entry's new sheet index is
        // kept. If the workbook has sheets 0 to 2 and the added ones get 3 and 4, sheets 0 to 2
        // end up hidden. With no entries it stays 0, and hideSheetsBefore(0) hides only sheets
        // that report a negative index.
        int firstSheetIndex = 0;
        for (WorksheetImage worksheetRange : ranges) {
            int sheetIndex;
            try {
                // exports a whole worksheet
                if (worksheetRange.isWholeSheet()) {
                    sheetIndex = exportRangeInPlace(worksheetRange);
                }
                // exports a range inside worksheet
                else {
                    sheetIndex = exportRangeAsNewSheet(worksheetRange);
                }
            } catch (Exception ex) {
                ViewerLogger.error(ex, "74dca90bcd49");
                throw new BelvoVioViewerException(ex);
            }
            if (firstSheetIndex == 0)
                firstSheetIndex = sheetIndex;
        }

        hideSheetsBefore(firstSheetIndex);

        try {
            exporter.render(outputStream, imageOptions);
        } catch (Exception ex) {
            ViewerLogger.error(ex, "ee4dc0c735b8");
            throw new BelvoVioViewerException(ex);
        }
    }

    /**
     * Copies the whole source sheet by its index and scales the copy to one page by one page. It
     * returns the copy's index for the first-index bookkeeping in write.
     */
    private int exportRangeInPlace(WorksheetImage worksheetRange) throws Exception {
        int sheetIndex = exporter.getSheets().addCopy(worksheetRange.getWorksheet().getIndex());
        exporter.getSheets().get(sheetIndex).getCellStorage().setFitToPages(1, 1);
        return sheetIndex;
    }

    /**
     * Collects each distinct worksheet behind a partial-range entry, so a sheet used by several
     * ranges has its charts refreshed once; whole-sheet entries are left out. This runs before any
     * copying, so every copy is taken after the refresh.
     */
    private void prepareSheets() {
        List<Worksheet2> sheets = new ArrayList<>();
        for (WorksheetImage item : ranges) {
            if (!item.isWholeSheet() && !sheets.contains(item.getWorksheet())) {
                sheets.add((Worksheet2) item.getWorksheet());
            }
        }

        for (Worksheet2 s : sheets) {
            resetSheetColumns(s);
        }
    }

    /**
     * Calls refresh on each chart of the sheet by position, from 0 up to the chart count; columns
     * are not touched.
     */
    private void resetSheetColumns(Worksheet2 s) {
        for (int i = 0; i < s.getCharts().getCount(); i++) {
            s.getCharts().get(i).refresh();
        }
    }

    /**
     * Adds an empty sheet and copies the source range into it at the same address. It then sets
     * that address as the print area so only the copied cells render, and fits the page to one by
     * one.
     */
    private int exportRangeAsNewSheet(WorksheetImage worksheetRange) throws Exception {
        int sheetIndex = exporter.getSheets().add();
        Worksheet2 destination = exporter.getSheets().get(sheetIndex);
        copyRangeToSheet(destination, worksheetRange);
        destination.getCellStorage().setPrintArea(worksheetRange.getRange().getAddress());
        destination.getCellStorage().setFitToPages(1, 1);
        return sheetIndex;
    }

    /**
     * The destination range is created at the source range's own address, so a source of B2:D5
     * lands in B2:D5 of the new sheet. The range copy uses mode 0, and the source sheet's cell
     * storage is then copied onto the destination's with a new CopyContext.
     */
    private void copyRangeToSheet(Worksheet2 destination, WorksheetImage worksheetRange) throws Exception {
        CellRange2 destinationRange = destination.getCells().createRange(worksheetRange.getRange().getAddress());
        RangeCopyOptions settings = new RangeCopyOptions();
        settings.setMode(0);
        destinationRange.copy(worksheetRange.getRange(), settings);
        CopyContext context = new CopyContext();
        destination.getCellStorage().copy(worksheetRange.getWorksheet().getCellStorage(), context);
    }

    private void hideSheetsBefore(int firstSheetIndex) {
        for (Worksheet2 sheet : exporter.getSheets()) {
            // hide every sheet placed before the first exported one
            if (sheet.getIndex() < firstSheetIndex) {
                sheet.setVisibility(1);
            }
        }
    }
}
