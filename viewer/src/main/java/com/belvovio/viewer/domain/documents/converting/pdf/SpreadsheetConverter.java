/*
 * Converter that casts its document to OutlookDocumentLoader and writes the requested pages
 * through its reader's writeMergedDocument.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OutlookDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.ImageExportSettings;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class SpreadsheetConverter extends DocumentConverter {

    private final OutlookDocumentLoader outlookDocumentLoader;

    public SpreadsheetConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.outlookDocumentLoader = castDocument(OutlookDocumentLoader.class);
    }

    public OutlookDocumentLoader getSpreadsheetDocument() {
        return outlookDocumentLoader;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        ImageExportSettings renderOptions = getSpreadsheetDocument().createOutlookViewOptions();
        // Only the page selection is changed. Every other setting comes from
        // createOutlookViewOptions, and the array keeps its order and duplicates.
        renderOptions.setPages(pages);
        getSpreadsheetDocument().getReader().writeMergedDocument(stream, renderOptions);
    }
}
