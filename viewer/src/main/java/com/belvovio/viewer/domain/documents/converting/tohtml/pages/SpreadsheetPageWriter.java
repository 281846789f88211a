/*
 * Writes a page as HTML by asking the OutlookDocumentLoader service for view settings and passing
 * them to its reader's writeHtml. All settings come from the service; pageNumber is passed to
 * neither call.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OutlookDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.ImageExportSettings;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class SpreadsheetPageWriter extends ContextPolicies {

    private final OutlookDocumentLoader cellsService = getService(OutlookDocumentLoader.class);

    public SpreadsheetPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    private OutlookDocumentLoader getCellsService() {
        return this.cellsService;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // Settings are created afresh on every call rather than cached on the writer.
        ImageExportSettings pageSettings = getCellsService().createOutlookViewOptions();
        this.getCellsService().getReader().writeHtml(outputStream, pageSettings);
    }
}
