/*
 * Renders copies of chosen sheets. Each position in indices is copied with addCopy, every sheet
 * whose index is below the first copy's index is hidden, and the workbook is rendered. All steps
 * share one try, so any failure is logged and rethrown as BelvoVioViewerException. A repeated
 * index yields a repeated copy.
 */
package com.belvovio.viewer.domain.documents.spreadsheet.export;

import com.belvovio.viewer.domain.documents.spreadsheet.ImageWriter2;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.bundled.api.shapes.ImageOptions;
import com.belvovio.viewer.internal.shapes.Workbook2;
import com.belvovio.viewer.internal.shapes.Worksheet2;
import com.belvovio.viewer.logging.ViewerLogger;

import java.io.OutputStream;

public class RowHidingExporter implements ImageWriter2 {
    private final Workbook2 exporter;
    private final int[] indices;

    public RowHidingExporter(Workbook2 exporter, int[] indices) {
        this.exporter = exporter;
        this.indices = indices;
    }

    @Override
    public void write(OutputStream outputStream, ImageOptions imageOptions) {
        try {
            // 0 marks that no copy has been made yet, and only the first copy's index is kept.
            // With an empty indices array it stays 0, so nothing is hidden unless a sheet reports
            // a negative index.
            int firstSheetIndex = 0;
            for (int sheetIndex : indices) {
                int copyIndex = exporter.getSheets().addCopy(sheetIndex);
                if (firstSheetIndex == 0)
                    firstSheetIndex = copyIndex;
            }
            hideSheetsBefore(firstSheetIndex);
            exporter.render(outputStream, imageOptions);
        } catch (Exception ex) {
            ViewerLogger.error(ex, "227ef8280cb9");
            throw new BelvoVioViewerException(ex);
        }
    }

    private void hideSheetsBefore(int index) {
        for (Worksheet2 sheet : exporter.getSheets()) {
            // hide every sheet placed before the first copied one
            if (sheet.getIndex() < index) {
                sheet.setVisibility(1);
            }
        }
    }
}
