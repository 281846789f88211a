/*
 * Renders one OneNote page to JPEG: createRenderOptions builds OneNoteImageSaveOptions with fonts
 * from the default font name, the quality and a zero-based page index, and renderPage saves the
 * document's instance with them to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.FontFactory;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout4.OneNoteImageSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.IOException;
import java.io.OutputStream;

public class JpgRasterConverter extends JpgConverterBase {
    private final OneNoteDocumentLoader rasterDocument = castDocument(OneNoteDocumentLoader.class);

    public JpgRasterConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public OneNoteDocumentLoader getRasterDocument() {
        return rasterDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        final OneNoteImageSaveOptions saveOptions = createRenderOptions(pageNumber);

        try {
            // Only IOException is caught here; other exceptions from save pass through unwrapped.
            this.getRasterDocument().getInstance().save(stream, saveOptions);
        } catch (IOException e) {
            // The failure is logged, then rethrown wrapped in BelvoVioException so callers get
            // the library's own exception type.
            ViewerLogger.error(e, "3199fbf92b9e - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private OneNoteImageSaveOptions createRenderOptions(final int pageNumber) {
        // The constructor argument 3 is kept as given, and the default font name goes to
        // FontFactory as is, without the empty check other converters apply.
        final OneNoteImageSaveOptions saveOptions = new OneNoteImageSaveOptions(3);
        saveOptions.setFonts(FontFactory.createFonts(this.viewOptions.getDefaultFontName()));
        saveOptions.setQuality(this.viewOptions.getQuality());
        // Page 1 becomes index 0; the number is shifted here, not in the document.
        saveOptions.setPageIndex(pageNumber - 1);
        return saveOptions;
    }

}
