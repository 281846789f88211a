/*
 * Saves one page of a OneNoteDocumentLoader document to the stream. It uses
 * OneNoteImageSaveOptions that carry the page index and a font set built from the default font
 * name in the view options. The options are built fresh on each call.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.FontFactory;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout4.OneNoteImageSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.IOException;
import java.io.OutputStream;

/**
 * PNG font page to stream writer.
 */
public class PngFontPageWriter extends PngViewConverter {
    private final OneNoteDocumentLoader fontDocument;

    public PngFontPageWriter(Document2 document, PngViewOptions options) {
        super(document, options);
        this.fontDocument = castDocument(OneNoteDocumentLoader.class);
    }

    public OneNoteDocumentLoader getFontDocument() {
        return this.fontDocument;
    }

    /**
     * Only IOException is logged and wrapped in BelvoVioException. Unchecked exceptions pass
     * through unchanged.
     */
    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        OneNoteImageSaveOptions renderOptions = createSaveRequest(pageNumber);
        try {
            getFontDocument().getInstance().save(outputStream, renderOptions);
        } catch (IOException e) {
            // The log entry records the message, and the wrapper keeps the IOException as its
            // cause.
            ViewerLogger.error(e, "695b61ba658c - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private OneNoteImageSaveOptions createSaveRequest(int pageNumber) {
        OneNoteImageSaveOptions renderOptions = new OneNoteImageSaveOptions(1);
        // Fonts are built from getDefaultFontName() on every call, with no null or empty check
        // here.
        renderOptions.setFonts(FontFactory.createFonts(this.options.getDefaultFontName()));
        // 1-based page number to 0-based index: page 4 gives index 3.
        renderOptions.setPageIndex(pageNumber - 1);
        return renderOptions;
    }
}
