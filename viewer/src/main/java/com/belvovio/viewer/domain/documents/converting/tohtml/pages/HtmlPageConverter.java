/*
 * Renders one page of a text document to HTML by delegating to the document instance's page
 * writer. It passes the metadata and responsive-rendering flags from the view options along with
 * the page.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

/**
 * Renders text document pages to HTML
 */
public class HtmlPageConverter extends BaseHtmlConverter {
    private final TextDocument document10;

    public HtmlPageConverter(Document2 document2, HtmlViewOptions pageWriterOptions) {
        super(document2, pageWriterOptions);
        document10 = castDocument(TextDocument.class);
    }

    private TextDocument getDocument() {
        return document10;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        // The page number is passed as received, without the 1-to-0 shift that some other
        // converters here apply.
        getDocument().getInstance().writePage(pageNumber, stream, viewOptions.isIncludeMetadata(), viewOptions.isRenderResponsive());
    }
}
