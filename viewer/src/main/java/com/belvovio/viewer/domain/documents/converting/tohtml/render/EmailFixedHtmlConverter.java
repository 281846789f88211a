/*
 * Renders one page of an email document as fixed-layout HTML. renderPage builds a PageSet from the
 * view options, the email's page count and the requested page number. It then passes that set to a
 * WordsHtmlWriter that is created on the first call and reused for every later page. The writer
 * takes its stream factory, resource namer, URL builder and saving callback from the base class
 * and the options, so those must be ready before the first page is rendered.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.WordsHtmlWriter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.OutputStream;

public class EmailFixedHtmlConverter extends ResourceAwareConverter {

    private final EmailDocument emailDocument = castDocument(EmailDocument.class);
    private WordsHtmlWriter fixedHtmlWriter;

    public EmailFixedHtmlConverter(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
    }

    /**
     * Creates the writer only once; if creation throws, the field stays null and the next call
     * tries again.
     */
    private WordsHtmlWriter getFixedHtmlWriter() {
        if (fixedHtmlWriter == null) {
            fixedHtmlWriter = createFixedHtmlWriter();
        }
        return fixedHtmlWriter;
    }

    @Override
    protected void renderPage(final int pageNumber, final OutputStream output) {
        try {
            final PageSet pages = PageSetHelper.createPageSet(
                    htmlOptions,
                    emailDocument.getInstance().getPageCount(),
                    pageNumber);
            getFixedHtmlWriter().write(pageNumber, pages, output);
        } catch (Exception e) {
            // Every failure, including writer creation, is logged and rethrown as
            // BelvoVioViewerException.
            ViewerLogger.error(e, "13e51161cea0 - can't save email as fixed html.");
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsHtmlWriter createFixedHtmlWriter() {
        return new WordsHtmlWriter(
                emailDocument.getInstance(),
                htmlOptions,
                getStreamFactory(),
                resourceNamer,
                resourceUrlBuilder,
                htmlOptions.getDocumentSavingCallback());
    }
}
