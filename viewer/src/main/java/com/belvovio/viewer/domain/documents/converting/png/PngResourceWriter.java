/*
 * Saves a PsdDocument to the stream as PNG with a new PngOptions object, which try-with-resources
 * closes after the save.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG resource to stream writer.
 */
public class PngResourceWriter extends PngViewConverter {
    private final PsdDocument savableDocument;

    public PngResourceWriter(Document2 savableDocument, PngViewOptions options) {
        super(savableDocument, options);
        this.savableDocument = castDocument(PsdDocument.class);
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {

        // pageNumber is not read, so each call writes the whole document. The options are closed
        // when the block ends, even if save throws.
        try (com.belvovio.viewer.internal.c.a.ps.i.PngOptions saveRequest = new com.belvovio.viewer.internal.c.a.ps.i.PngOptions()) {
            savableDocument.save(outputStream, saveRequest);
        }
    }
}
