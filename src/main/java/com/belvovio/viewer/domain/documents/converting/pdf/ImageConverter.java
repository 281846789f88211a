package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document;
import com.belvovio.viewer.domain.documents.ImageDocument;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Writes the whole image as one compact document, sized to the image's own width and height.
 */
public class ImageConverter extends DocumentConverter {

    private final ImageDocument imageDocument;

    public ImageConverter(Document document, PdfViewOptions options) {
        super(document, options);
        this.imageDocument = castDocument(ImageDocument.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        PdfDocumentHandler.writeCompactImageDocument(
                stream,
                imageDocument.getImageData(),
                imageDocument.getInstance().getWidth(),
                imageDocument.getInstance().getHeight());
    }
}
