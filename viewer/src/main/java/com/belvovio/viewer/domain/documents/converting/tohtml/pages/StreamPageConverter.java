/*
 * Renders a page by having the plain text document's instance write it straight into the output
 * stream, with no HTML template around it.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PlainTextDocument;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class StreamPageConverter extends BaseHtmlConverter {
    private final PlainTextDocument sourceDocument;

    public StreamPageConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
        this.sourceDocument = castDocument(PlainTextDocument.class);
    }

    private PlainTextDocument getSourceDocument() {
        return sourceDocument;
    }

    @Override
    public void renderPage(int pageIndex, OutputStream outputStream) {
        // Here writePage takes the output stream first and the page index second.
        getSourceDocument().getInstance().writePage(outputStream, pageIndex);
    }
}
