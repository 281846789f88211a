/*
 * Saves the requested pages of a WordsDocumentViewer to PDF. The page numbers go through
 * IntArrayUtils.subtractOneFromEach into a PageSet of WordsPdfSaveOptions. A progress callback is
 * added when the view options provide one, and the instance writes the PDF to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.common.IntArrayUtils;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WordsDocumentViewer;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.IDocumentSavingCallback;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.internal.layout7.WordsPdfSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts one or several pages to PDF.
 */
public class WebDocumentToPdfConverter extends DocumentConverter {
    private final WordsDocumentViewer document4;

    public WebDocumentToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        document4 = castDocument(WordsDocumentViewer.class);
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        int[] zeroBasedPageNumbers = IntArrayUtils.subtractOneFromEach(pages);
        WordsPdfSaveOptions saveOptions = new WordsPdfSaveOptions();
        saveOptions.setPageSet(new PageSet(zeroBasedPageNumbers));
        // The callback is read from the view options once per call and captured by the lambda.
        // When it is null, no page saving callback is set at all.
        IDocumentSavingCallback documentSavingCallback = options.getDocumentSavingCallback();

        if (documentSavingCallback != null) {
            saveOptions.setPageSavingCallback(args -> documentSavingCallback.notify(new DocumentSavingArgs(args.getEstimatedProgress())));
        }

        // Any failure is logged with its message and rethrown as BelvoVioViewerException wrapping
        // the cause.
        try {
            document4.getInstance().a(stream, saveOptions);
        } catch (Exception e) {
            ViewerLogger.error(e, "a5b4822882d6 - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }
}
