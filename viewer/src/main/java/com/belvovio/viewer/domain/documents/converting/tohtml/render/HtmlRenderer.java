/*
 * Renders one page of a text document as HTML. Before writing the page, it hands this converter's
 * stream factory, resource namer and resource URL builder to the document instance.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument;

import java.io.OutputStream;

public class HtmlRenderer extends ResourceAwareConverter {
    private final TextDocument htmlDocument;

    public HtmlRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        this.htmlDocument = this.castDocument(TextDocument.class);
    }

    @Override
    protected void renderPage(final int pageIndex, final OutputStream stream) {
        // The resources are set again on every call, before writePage, so any resources written
        // for this page use this converter's factory, namer and URL builder.
        this.htmlDocument.getInstance().setResources(this.getStreamFactory(), this.resourceNamer, this.resourceUrlBuilder);
        // The metadata and responsive flags are passed straight from the view options.
        this.htmlDocument.getInstance().writePage(pageIndex, stream, this.htmlOptions.isIncludeMetadata(), this.htmlOptions.isRenderResponsive());
    }
}
