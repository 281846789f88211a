/*
 * Saves the requested pages of a WebDocument to PDF through WordsPdfSaveOptions. A PageSet limits
 * the output, and progress for each saved page goes to the document's own saving callback.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.common.IntArrayUtils;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.WebDocument;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.DocumentSavingArgs;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.internal.layout7.WordsPdfSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class HtmlToPdfConverter extends DocumentConverter {
    private WebDocument document2;

    public HtmlToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.document2 = castDocument(WebDocument.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        // The page numbers are passed through IntArrayUtils.subtractOneFromEach before they form
        // the PageSet.
        int[] zeroBasedPageNumbers = IntArrayUtils.subtractOneFromEach(pages);
        WordsPdfSaveOptions saveOptions1 = new WordsPdfSaveOptions();
        saveOptions1.setPageSet(new PageSet(zeroBasedPageNumbers));
        // The lambda looks up document2.getDocumentSavingCallback() each time a page is saved, not
        // when it is installed. It wraps only the estimated progress in DocumentSavingArgs.
        saveOptions1.setPageSavingCallback(args -> document2.getDocumentSavingCallback().notify(new DocumentSavingArgs(args.getEstimatedProgress())));

        // Any failure is logged with its code and rethrown as BelvoVioViewerException wrapping
        // the cause.
        try {
            document2.getInstance().a(stream, saveOptions1);
        } catch (Exception e) {
            ViewerLogger.error(e, "b312e7493b55 - can't save web document");
            throw new BelvoVioViewerException(e);
        }
    }
}
