package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.common.IntArrayUtils;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.EmailDocument;
import com.belvovio.viewer.exception.BelvoVioViewerException;
import com.belvovio.viewer.internal.layout7.PageSet;
import com.belvovio.viewer.internal.layout7.WordsPdfSaveOptions;
import com.belvovio.viewer.logging.ViewerLogger;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Writes the selected pages of an EmailDocument. The constructor throws InvalidCastException when
 * the document is of any other type.
 */
public class PdfConverter extends DocumentConverter {

    private final EmailDocument emailDocument;

    public PdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.emailDocument = castDocument(EmailDocument.class);
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // The save options take zero-based page indexes, so every page number is lowered by one.
        // For example, pages {1, 3} become {0, 2}.
        pages = IntArrayUtils.subtractOneFromEach(pages);
        WordsPdfSaveOptions saveOptions = new WordsPdfSaveOptions();
        saveOptions.setPageSet(new PageSet(pages));
        try {
            emailDocument.getInstance().a(stream, saveOptions);
        } catch (Exception e) {
            ViewerLogger.error(e, "39135179ee3e - {}", e.getMessage());
            throw new BelvoVioViewerException(e);
        }
    }
}
