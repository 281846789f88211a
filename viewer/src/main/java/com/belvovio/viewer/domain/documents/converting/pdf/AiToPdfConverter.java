/*
 * Produces PDF output by saving the wrapped ImageDocument with new PdfOptions that carry default
 * PdfCoreOptions.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.internal.c.a.ps.f.e.PdfCoreOptions;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts the document to PDF.
 */
public class AiToPdfConverter extends DocumentConverter {
    /**
     * Typed view of the constructor's document, obtained through castDocument after the base
     * constructor has run.
     */
    private final ImageDocument document5;

    public AiToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        document5 = castDocument(ImageDocument.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        // PdfOptions is opened in try-with-resources, so it is closed once save returns or throws.
        try (PdfOptions saveOptions = new PdfOptions()) {
            saveOptions.setPdfCoreOptions(new PdfCoreOptions());
            document5.save(stream, saveOptions);
        }
    }
}
