package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.SpreadsheetDocument;
import com.belvovio.viewer.domain.documents.spreadsheet.WorksheetImage;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.shapes.SheetImageOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

/**
 * Renders pages of spreadsheets to JPG, each page drawn from its worksheet range, as PNG pages
 * are. Pages laid out by page breaks are drawn by their own page renderer.
 */
public class SpreadsheetToJpgConverter extends JpgConverterBase {
    private final SpreadsheetDocument spreadsheetDocument = castDocument(SpreadsheetDocument.class);

    public SpreadsheetToJpgConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    @Override
    protected void renderPage(final int pageNumber, final OutputStream stream) {
        final WorksheetImage page = this.spreadsheetDocument.getPage(pageNumber);
        final int quality = this.viewOptions.getQuality() & 0xFF;
        if (page.getPageRenderer() != null) {
            page.renderWithQuality(stream, quality);
            return;
        }
        final SheetImageOptions renderSettings = new SheetImageOptions();
        renderSettings.setImageType(5);
        renderSettings.setQuality(quality);
        if (!this.viewOptions.getSpreadsheetOptions().isPlainText()) {
            renderSettings.setOnePagePerSheet(true);
            renderSettings.setTextCrossType(SpreadsheetDocument
                    .getOverflowModeCode(this.viewOptions.getSpreadsheetOptions().getTextOverflowMode()));
            if (!StringExtensions.isNullOrEmpty(this.viewOptions.getDefaultFontName())) {
                renderSettings.setDefaultFont(this.viewOptions.getDefaultFontName());
                renderSettings.setCheckWorkbookDefaultFont(false);
            }
        }
        page.renderImage(stream, renderSettings);
    }
}
