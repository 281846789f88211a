/*
 * Renders web document pages straight to HTML through a WordsHtmlWriter that is built on first use
 * and then reused for every later page of this renderer. Each renderPage call works out a PageSet
 * from the options, the document's page count and the requested page, and any failure is logged
 * and rethrown as BelvoVioViewerException.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.WordsHtmlWriter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class WebHtmlRenderer extends ResourceAwareConverter {
    private WebDocument webDocument = castDocument(WebDocument.class);
    private WordsHtmlWriter htmlWriter;

    public WebHtmlRenderer(Document2 document, HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    private WordsHtmlWriter getHtmlWriter() {
        if (htmlWriter == null)
            htmlWriter = createHtmlWriter();

        return htmlWriter;
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream stream) {
        try {
            PageSet pageRanges = PageSetHelper.createPageSet(htmlOptions, webDocument.getInstance().getPageCount(), pageNumber);
            getHtmlWriter().write(pageNumber, pageRanges, stream);
        } catch (Exception e) {
            ViewerLogger.error(e, "2090db37c4f3 - can't save web as html.");
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsHtmlWriter createHtmlWriter() {
        // The writer receives this converter's stream factory, resource namer and URL builder
        // along with the document's saving callback, so its resources are named and addressed
        // through the same objects as the rest of this converter.
        return new WordsHtmlWriter(
                webDocument.getInstance(),
                htmlOptions,
                getStreamFactory(),
                resourceNamer,
                resourceUrlBuilder,
                webDocument.getDocumentSavingCallback());
    }
}
