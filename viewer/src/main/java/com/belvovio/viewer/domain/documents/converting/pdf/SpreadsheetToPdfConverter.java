/*
 * Renders chosen spreadsheet pages to PDF. An empty page list gets an empty PDF. Otherwise
 * writePages writes the margins from the spreadsheet view options into every worksheet's page
 * setup, builds WorkbookPdfOptions and lets the document render the pages. The margin step changes
 * the loaded workbook itself, so those margins stay on its worksheets after the call.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.internal.shapes.WorkbookPdfOptions;
import com.belvovio.viewer.internal.shapes.WorksheetBase;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class SpreadsheetToPdfConverter extends DocumentConverter {
    private final SpreadsheetDocument spreadsheet;

    public SpreadsheetToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        spreadsheet = castDocument(SpreadsheetDocument.class);
    }

    public SpreadsheetDocument getSpreadsheet() {
        return spreadsheet;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // Returning here skips both applyMargins and the building of options, so an empty request
        // leaves the worksheets unchanged.
        if (pages.length == 0) {
            PdfDocumentHandler.writeEmptyDocument(stream);
            return;
        }

        applyMargins();

        WorkbookPdfOptions saveOptions = createSpreadsheetOptions();
        this.getSpreadsheet().renderPages(stream, pages, saveOptions);
    }

    private void applyMargins() {
        // Apply margins
        for (WorksheetBase worksheet : (Iterable<WorksheetBase>) this.getSpreadsheet().getInstance().getSheetCollection()) {
            // A margin of 0.0 or more is applied, and a negative value leaves that side of the
            // worksheet's page setup as it was.
            if (options.getSpreadsheetOptions().getLeftMargin() >= 0.00d) {
                worksheet.getPageSetup().setLeftMargin(options.getSpreadsheetOptions().getLeftMargin());
            }
            if (options.getSpreadsheetOptions().getRightMargin() >= 0.00d) {
                worksheet.getPageSetup().setRightMargin(options.getSpreadsheetOptions().getRightMargin());
            }
            if (options.getSpreadsheetOptions().getTopMargin() >= 0.00d) {
                worksheet.getPageSetup().setTopMargin(options.getSpreadsheetOptions().getTopMargin());
            }
            if (options.getSpreadsheetOptions().getBottomMargin() >= 0.00d) {
                worksheet.getPageSetup().setBottomMargin(options.getSpreadsheetOptions().getBottomMargin());
            }
        }
    }

    private WorkbookPdfOptions createSpreadsheetOptions() {
        WorkbookPdfOptions saveOptions = new WorkbookPdfOptions();
        saveOptions.setOnePagePerSheet(true);
        saveOptions.setTextCrossType(SpreadsheetDocument
                .getOverflowModeCode(options.getSpreadsheetOptions().getTextOverflowMode()));
        // && binds tighter than ||, so the type is 1 when isOptimize() is true, or when
        // optimization options exist and ask for spreadsheet optimization. With isOptimize() false
        // and null optimization options, it is 0.
        saveOptions.setOptimizationType(options.isOptimize()
                || options.getPdfOptimizationOptions() != null
                && options.getPdfOptimizationOptions().isOptimizeSpreadsheets() ? 1 : 0);

        // The default font is set only for a non-empty name, and setCheckWorkbookDefaultFont(false)
        // is applied only together with it.
        if (!StringExtensions.isNullOrEmpty(options.getDefaultFontName())) {
            saveOptions.setDefaultFont(options.getDefaultFontName());
            saveOptions.setCheckWorkbookDefaultFont(false);
        }

        return saveOptions;
    }
}
