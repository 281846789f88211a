/*
 * Saves the instance of a DiagramDocument, cast to SvgImage, to the stream as PNG with default
 * PngOptions.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.c.a.i.h.t.SvgImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * Holds only the cast document, so no state changes between calls.
 */
public class PngSaveWriter extends PngViewConverter {
    private final DiagramDocument htmlDocument;

    public PngSaveWriter(Document2 htmlDocument, PngViewOptions options) {
        super(htmlDocument, options);
        this.htmlDocument = castDocument(DiagramDocument.class);
    }

    public DiagramDocument getHtmlDocument() {
        return this.htmlDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // pageNumber is ignored, so every call writes the same image. An instance that is not an
        // SvgImage fails the cast with ClassCastException.
        PngOptions saveOptions = new PngOptions();
        ((SvgImage) getHtmlDocument().getInstance()).save(outputStream, saveOptions);
    }
}
