/*
 * Renders one page to HTML through the OneNoteDocumentLoader service's instance.
 * createRenderOptions turns the 1-based page number into a zero-based index with a page count of
 * one, builds fonts from the default font name and picks the font mode from the exclude-fonts
 * option; renderPage then saves with those options, turning an IOException into a logged
 * BelvoVioException.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.OneNoteDocumentLoader;
import com.belvovio.viewer.domain.documents.mail.FontFactory;
import com.belvovio.viewer.exception.BelvoVioException;
import com.belvovio.viewer.internal.layout4.OneNoteHtmlSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.HtmlViewOptions;

import java.io.IOException;
import java.io.OutputStream;

public class TiffPageWriter extends ContextPolicies {

    private final OneNoteDocumentLoader tiffService = getService(OneNoteDocumentLoader.class);

    public TiffPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    private OneNoteDocumentLoader getTiffService() {
        return this.tiffService;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        OneNoteHtmlSaveOptions options = createRenderOptions(pageNumber);

        try {
            // An IOException from saving is logged and rethrown wrapped in BelvoVioException.
            this.getTiffService().getInstance().save(outputStream, options);
        } catch (IOException e) {
            ViewerLogger.error(e, "9e3eca165a6d - {}", e.getMessage());
            throw new BelvoVioException(e);
        }
    }

    private OneNoteHtmlSaveOptions createRenderOptions(int pageNumber) {
        OneNoteHtmlSaveOptions result = new OneNoteHtmlSaveOptions();

        result.setPageCount(1);
        // Page numbers are 1-based here: page 1 gives index 0, and a value below 1 yields a
        // negative index.
        result.setPageIndex(pageNumber - 1);
        result.aqd(1);
        result.setFonts(FontFactory.createFonts(this.viewOptions.getDefaultFontName()));
        result.aqb(2);
        result.aqc(2);
        // Font mode 0 when fonts are excluded and 2 otherwise, the same choice WordsPageWriter
        // makes.
        result.setFontMode(this.viewOptions.isExcludeFonts() ? 0 : 2);

        return result;
    }
}
