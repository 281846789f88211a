/*
 * Renders a page by having the cast text document write it straight to the output stream, using
 * the view options' metadata and responsive flags.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class BitmapPageConverter extends BaseHtmlConverter {
    private final TextDocument2 pageRenderer;

    public BitmapPageConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
        // castDocument binds this converter to TextDocument2; the cast is done once here and
        // reused for every page.
        this.pageRenderer = castDocument(TextDocument2.class);
    }

    @Override
    protected void renderPage(int pageIndex, OutputStream outputStream) {
        getRenderer().getInstance().writePage(pageIndex, outputStream, viewOptions.isIncludeMetadata(), viewOptions.isRenderResponsive());
    }

    public TextDocument2 getRenderer() {
        return pageRenderer;
    }
}
