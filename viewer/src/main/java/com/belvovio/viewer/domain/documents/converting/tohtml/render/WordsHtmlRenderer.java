/*
 * Renders one page of a word-processing document to HTML through a WordsHtmlWriter. The writer is
 * created on first use and reused for later pages. For each page, renderPage builds a page set
 * from the view options and page count. When the document has quoted font names, the writer
 * escapes text and its output is buffered and transformed by the document before reaching the
 * stream. Otherwise the writer writes directly to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.render;

import com.belvovio.viewer.domain.documents.converting.tohtml.utils.PageSetHelper;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.WordsHtmlWriter;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.utils.ReusableByteStream;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Converts word files to Html using Words API.
 */
public class WordsHtmlRenderer extends ResourceAwareConverter {
    private final WordsDocumentViewer wordsDocument;
    /**
     * Null until the first page is rendered. The writer is then reused for every later page of
     * this renderer.
     */
    private WordsHtmlWriter htmlConverter;

    public WordsHtmlRenderer(final Document2 document, final HtmlViewOptions htmlOptions) {
        super(document, htmlOptions);
        this.wordsDocument = this.castDocument(WordsDocumentViewer.class);
    }

    /**
     * Creates the writer on the first call and returns the same instance on later calls.
     */
    private WordsHtmlWriter getHtmlConverter() {
        if (this.htmlConverter == null) {
            this.htmlConverter = createHtmlConverter();
        }
        return this.htmlConverter;
    }

    public WordsDocumentViewer getWordsDocument() {
        return this.wordsDocument;
    }

    @Override
    protected void renderPage(int pageIndex, OutputStream stream) {
        try {
            // The page set is rebuilt for each page from the view options, the document's page
            // count and the requested index.
            final PageSet pageSet = PageSetHelper.createPageSet(this.htmlOptions, this.wordsDocument.getInstance().getPageCount(), pageIndex);
            // With quoted font names, the page is first rendered into an in-memory buffer and then
            // passed through transformStream into the output. Without them, it is written straight
            // to the output.
            if (getWordsDocument().hasQuotedFontNames()) {
                try (ReusableByteStream html = new ReusableByteStream()) {
                    getHtmlConverter().write(pageIndex, pageSet, html);

                    // The buffer is read only after write returns, so the transform sees the
                    // complete page. Both the input and the buffer are closed afterwards.
                    try (InputStream input = html.openStream()) {
                        getWordsDocument().transformStream(input, stream);
                    }
                }
            } else {
                getHtmlConverter().write(pageIndex, pageSet, stream);
            }
        } catch (final Exception e) {
            // Any failure, including one in the transform, is logged and wrapped in a
            // BelvoVioViewerException.
            ViewerLogger.error(e, "2090db37c4f3 - can't save words as html.");
            throw new BelvoVioViewerException(e);
        }
    }

    private WordsHtmlWriter createHtmlConverter() {
        final WordsHtmlWriter converter = new WordsHtmlWriter(getWordsDocument().getInstance(), this.htmlOptions, this.getStreamFactory(), this.resourceNamer, this.resourceUrlBuilder, getWordsDocument().getDocumentSavingCallback());
        // Whether the escaper is installed is decided once, when the writer is created. It applies
        // only in the quoted-font case, the same case in which renderPage applies the transform.
        if (getWordsDocument().hasQuotedFontNames()) {
            converter.setTextEscaper(text -> getWordsDocument().escapeQuotes(text));
        }
        return converter;
    }
}
