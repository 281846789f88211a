/*
 * Renders one page of an EmailDocument to the stream. It builds WordsImageSaveOptions that name a
 * single page and hands them to the instance's a method. The options are rebuilt on each call.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG stream to stream writer.
 */
public class PngStreamWriter extends PngViewConverter {
    private final EmailDocument streamDocument;

    public PngStreamWriter(Document2 streamDocument, PngViewOptions options) {
        super(streamDocument, options);

        this.streamDocument = castDocument(EmailDocument.class);
    }

    public EmailDocument getStreamDocument() {
        return this.streamDocument;
    }

    /**
     * Any failure while writing is logged with its message, then rethrown wrapped in
     * BelvoVioException, so callers see one exception type.
     */
    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        WordsImageSaveOptions renderOptions = createRenderRequest(pageNumber);
        try {
            getStreamDocument().getInstance().a(outputStream, renderOptions);
        } catch (Exception e) {
            // Passing the exception first keeps its stack trace in the log, and its message fills
            // the placeholder.
            ViewerLogger.error(e, "e67a9cf35540 - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private WordsImageSaveOptions createRenderRequest(int pageNumber) {
        // The constructor argument 101 is fixed. The page set is the only value that depends on
        // the call.
        WordsImageSaveOptions renderOptions = new WordsImageSaveOptions(101);
        // The page set holds one 0-based index: pageNumber 2 selects index 1.
        renderOptions.setPageSet(new PageSet(pageNumber - 1));
        return renderOptions;
    }
}
