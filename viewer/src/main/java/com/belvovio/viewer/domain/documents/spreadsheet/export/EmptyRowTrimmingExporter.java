/*
 * Hides some worksheets, then renders the workbook to a stream. write() first gives visibility 1
 * to every sheet that had visibility 0 and whose position among those sheets is not listed in
 * keepRows, then calls render. Only render sits inside the try, so a failure while changing
 * visibility propagates unwrapped, while a render failure is logged and rethrown as
 * BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.export;

import com.belvovio.viewer.domain.documents.spreadsheet.ImageWriter2;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EmptyRowTrimmingExporter implements ImageWriter2 {
    private final Workbook2 exporter;
    private final int[] keepRows;

    public EmptyRowTrimmingExporter(Workbook2 exporter, int[] keepRows) {
        this.exporter = exporter;
        this.keepRows = keepRows;
    }

    @Override
    public void write(OutputStream outputStream, ImageOptions imageOptions) {
        trimEmptyRows();
        try {
            exporter.render(outputStream, imageOptions);
        } catch (Exception ex) {
            ViewerLogger.error(ex, "4c5a24c37c6a");
            throw new BelvoVioViewerException(ex);
        }
    }

    private void trimEmptyRows() {
        // The visible sheets are gathered before any sheet is hidden, so positions are counted
        // among the sheets visible at the start; e.g. visible A, B and C with keepRows {0, 2}
        // hides only B.
        List<Worksheet2> sheets = new ArrayList<>();
        for (Worksheet2 sheet : exporter.getSheets()) {
            if (sheet.getVisibility() == 0)
                sheets.add(sheet);
        }

        int sheetIndex = 0;
        for (Worksheet2 sheet : sheets) {
            final int index = sheetIndex;
            // hide visible sheets whose position is not requested
            if (Arrays.stream(keepRows).noneMatch(x -> x == index))
                sheet.setVisibility(1);
            sheetIndex++;
        }
    }
}
