package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.WordsImageSaveOptions;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * The Class HtmlPngConverter converts HTML document to PNG.
 */
public class HtmlPngConverter extends PngViewConverter {
    private WebDocument htmlDocument;

    /**
     * Initializes a new instance of the {@link HtmlPngConverter} class.
     *
     * @param document The document.
     * @param options  The options.
     */
    public HtmlPngConverter(Document2 document, PngViewOptions options) {
        super(document, options);
        this.htmlDocument = castDocument(WebDocument.class);
    }

    /**
     * One options object is reused across calls, and each createPage call overwrites its page
     * index and callback. So one converter instance must not render two pages at the same time.
     */
    private WordsImageSaveOptions cachedPage;

    @Override
    protected void renderPage(int pageNumber, OutputStream outputDocument) {
        // save in PNG format
        WordsImageSaveOptions saveOptions = createPage(pageNumber);
        try {
            htmlDocument.getInstance().save(outputDocument, saveOptions);
        } catch (Exception ex) {
            // The cause is logged first. It is then rethrown wrapped, so callers see only
            // BelvoVioViewerException.
            ViewerLogger.error(ex, "8aed222dd9d9 - can't save web document");
            throw new BelvoVioViewerException(ex);
        }

    }


    /**
     * Page numbers are 1-based and the option takes a 0-based index, so page 1 becomes 0. The
     * callback is registered again on every call. It forwards each save event to the document's
     * own callback.
     */
    private WordsImageSaveOptions createPage(int pageNumber) {
        if (cachedPage == null) {
            cachedPage = new WordsImageSaveOptions(101);
        }
        cachedPage.setPageSet(new PageSet(pageNumber - 1));
        cachedPage.setPageSavingCallback(args -> {
            htmlDocument.getDocumentSavingCallback().notify(new DocumentSavingArgs(args.getEstimatedProgress()));
        });
        return cachedPage;
    }

}
