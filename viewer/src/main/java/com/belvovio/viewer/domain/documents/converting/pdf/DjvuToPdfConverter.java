/*
 * Converts selected pages of a DjvuImage to PDF. writePages fills PdfOptions with new document
 * info, default core options and the multi-page options from createMultiPageOptions. It then casts
 * the document instance to DjvuImage and saves it to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument2;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

public class DjvuToPdfConverter extends DocumentConverter {
    private final ImageDocument2 djvu;

    public DjvuToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        djvu = castDocument(ImageDocument2.class);
    }

    public ImageDocument2 getDjvu() {
        return djvu;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        com.belvovio.viewer.internal.c.a.i.l.PdfOptions saveOptions = new com.belvovio.viewer.internal.c.a.i.l.PdfOptions();
        saveOptions.setDocumentInfo(new com.belvovio.viewer.internal.c.a.i.h.q.PdfDocumentInfo());
        saveOptions.setPdfCoreOptions(new PdfCoreOptions());
        saveOptions.setMultiPageOptions(createMultiPageOptions(pages));

        ((com.belvovio.viewer.internal.c.a.i.h.h.DjvuImage) this.getDjvu().getInstance()).save(stream, saveOptions);
    }

    /**
     * Maps the caller's one-based page numbers to the zero-based indices that DjvuMultiPageOptions
     * receives, keeping their order and any duplicates. For example, {1, 3} becomes {0, 2}, and an
     * empty array stays empty.
     */
    private com.belvovio.viewer.internal.c.a.i.l.MultiPageOptions createMultiPageOptions(int[] pages) {
        int[] zeroBasedPageNumbers = new int[pages.length];
        for (int i = 0; i < pages.length; i++)
            zeroBasedPageNumbers[i] = pages[i] - 1;
        return new com.belvovio.viewer.internal.c.a.i.l.DjvuMultiPageOptions(zeroBasedPageNumbers);
    }
}
