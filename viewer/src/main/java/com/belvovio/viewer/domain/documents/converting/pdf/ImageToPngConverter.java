/*
 * Writes selected pages of a TextDocument as PDF. createPngOptions takes the document's own view
 * options and sets the PNG image format and the page list on them. writePdf on the instance then
 * writes the result to the stream.
 */
package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TextDocument;
import com.belvovio.viewer.domain.documents.mail.RenderOptions;
import com.belvovio.viewer.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Converts one or several pages to PDF.
 */
public class ImageToPngConverter extends DocumentConverter {
    private final TextDocument image;

    public ImageToPngConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.image = castDocument(TextDocument.class);
    }

    public TextDocument getImage() {
        return this.image;
    }

    @Override
    public void writePages(int[] pages, OutputStream stream) {
        RenderOptions renderOptions = createPngOptions(pages);
        this.getImage().getInstance().writePdf(stream, renderOptions);
    }

    private RenderOptions createPngOptions(int[] pages) {
        // Starts from the document's view options so their other settings are kept; only the image
        // format and the pages are replaced.
        RenderOptions renderOptions = this.getImage().createViewOptions();
        renderOptions.setImageFormat(ImageFormat.getPng());
        renderOptions.setPages(pages);
        return renderOptions;
    }
}
