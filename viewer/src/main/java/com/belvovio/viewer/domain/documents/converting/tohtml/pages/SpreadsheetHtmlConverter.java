/*
 * Renders one spreadsheet page to HTML. Fresh save options are built on each call from fixed
 * export settings plus the view options, then the page selected by pageNumber renders its cells
 * into the stream with them.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.internal.shapes.HtmlSaveOptions;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

/**
 * Renders spreadsheet pages to HTML
 */
public class SpreadsheetHtmlConverter extends BaseHtmlConverter {
    private final SpreadsheetDocument spreadsheet;

    public SpreadsheetHtmlConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        spreadsheet = castDocument(SpreadsheetDocument.class);
    }

    private SpreadsheetDocument getSpreadsheet() {
        return spreadsheet;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        HtmlSaveOptions saveOptions = createSpreadsheetOptions(pageNumber);
        getSpreadsheet().getPage(pageNumber).renderCells(stream, saveOptions);
    }

    private HtmlSaveOptions createSpreadsheetOptions(int pageNumber) {
        HtmlSaveOptions exportSettings = new HtmlSaveOptions();
        // Only the active worksheet is exported while hidden worksheets are still allowed. Images
        // are embedded as base64, so the page carries no separate image files.
        exportSettings.setExportActiveWorksheetOnly(true);
        exportSettings.setExportHiddenWorksheet(true);
        exportSettings.setExportImagesAsBase64(true);
        exportSettings.setHiddenColDisplayType(255);
        // The default font, comments, headings and grid lines follow the view options. The
        // spreadsheet options are read here without a presence check.
        exportSettings.setDefaultFontName(viewOptions.getDefaultFontName());
        exportSettings.setExportComments(viewOptions.isRenderComments());
        exportSettings.setExportHeadings(viewOptions.getSpreadsheetOptions().isRenderHeadings());
        exportSettings.setExportBogusRowData(true);
        exportSettings.setExportGridLines(viewOptions.getSpreadsheetOptions().isRenderGridLines());
        // The text overflow mode from the spreadsheet options is turned into the cross-string flag
        // by SpreadsheetDocument.
        exportSettings.setHtmlCrossStringType(SpreadsheetDocument.getOverflowModeFlag(viewOptions.getSpreadsheetOptions().getTextOverflowMode()));
        // getCssClass gives each page's classes a distinct prefix.
        exportSettings.setCssPrefix(getCssClass(pageNumber));
        return exportSettings;
    }
}
