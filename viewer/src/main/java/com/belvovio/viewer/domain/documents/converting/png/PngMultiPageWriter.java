/*
 * Writes one page of a PlainTextDocument as PNG by passing the stream, the PNG format and the page
 * number to the loaded instance's renderPage.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PlainTextDocument;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG multi-page image to stream writer.
 */
public class PngMultiPageWriter extends PngViewConverter {
    private final PlainTextDocument multiPageDocument;

    public PngMultiPageWriter(Document2 document, PngViewOptions options) {
        super(document, options);
        this.multiPageDocument = castDocument(PlainTextDocument.class);
    }

    public PlainTextDocument getMultiPageDocument() {
        return this.multiPageDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // Unlike several writers in this package, this one passes the page number unchanged rather
        // than shifting it to a 0-based index, so the instance's own numbering applies.
        getMultiPageDocument().getInstance().renderPage(outputStream, ImageFormat.getPng(), pageNumber);
    }
}
