/*
 * Converter that casts its document to TextDocument2 and hands the whole write, with the requested
 * pages, to the instance's writePdf.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument2;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Renders a TextDocument2's pages. It starts from the document's default render options and forces
 * the PNG image format.
 */
public class PngConverter extends DocumentConverter {
    private final TextDocument2 textDocument;

    public PngConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.textDocument = castDocument(TextDocument2.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        RenderOptions renderOptions = createRenderOptions(pages);
        getImageDocument().getInstance().writePdf(stream, renderOptions);
    }

    private RenderOptions createRenderOptions(int[] pages) {
        // Because it starts from buildRenderOptions, every setting that call returns is kept
        // except image format and pages, which are overwritten here.
        RenderOptions renderOptions = getImageDocument().buildRenderOptions();
        renderOptions.setImageFormat(ImageFormat.getPng());
        renderOptions.setPages(pages);
        return renderOptions;
    }

    public TextDocument2 getImageDocument() {
        return textDocument;
    }
}
