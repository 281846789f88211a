/*
 * Saves a DocumentViewer's instance to PDF by calling save with a new PdfOptions that holds
 * default PdfCoreOptions; the entire instance goes to the stream in a single call.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.DocumentViewer;
import com.belvovio.viewer.internal.imaging.metadata.PdfCoreOptions;
import com.belvovio.viewer.internal.core.api.imaging.options.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts the document to PDF.
 */
public class WordsToPdfConverter extends DocumentConverter {
    private final DocumentViewer document3;

    public WordsToPdfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        document3 = castDocument(DocumentViewer.class);
    }

    public DocumentViewer getDocument() {
        return this.document3;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // The options are built fresh on each call, so nothing is shared between conversions.
        PdfOptions imageSave = new PdfOptions();
        imageSave.setPdfCoreOptions(new PdfCoreOptions());

        this.getDocument().getInstance().save(stream, imageSave);
    }
}
