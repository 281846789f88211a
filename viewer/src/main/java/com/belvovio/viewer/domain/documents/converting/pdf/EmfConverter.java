/*
 * Converter that casts its document to PsdDocument and writes it to the stream in a single save
 * call.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.internal.c.a.ps.f.e.PdfCoreOptions;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.PdfOptions;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Saves the entire PsdDocument with PdfOptions. The pages argument is never read.
 */
public class EmfConverter extends DocumentConverter {

    private final PsdDocument psdDocument;

    public EmfConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.psdDocument = castDocument(PsdDocument.class);
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        // Try-with-resources closes the PdfOptions after the save, even if save throws. It gets a
        // fresh PdfCoreOptions before it is used.
        try (PdfOptions savingOptions = new PdfOptions()) {
            savingOptions.setPdfCoreOptions(new PdfCoreOptions());
            psdDocument.save(stream, savingOptions);
        }
    }
}
