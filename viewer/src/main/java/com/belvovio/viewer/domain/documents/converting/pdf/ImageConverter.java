package com.belvovio.viewer.domain.documents.converting.pdf;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument3;
import com.belvovio.viewer.domain.documents.PdfDocumentHandler;
import com.belvovio.viewer.options.PdfViewOptions;

import java.io.OutputStream;

/**
 * Writes the whole image as one compact document, sized to the image's own width and height.
 */
public class ImageConverter extends DocumentConverter {

    private final ImageDocument3 imageDocument;

    public ImageConverter(Document2 document, PdfViewOptions options) {
        super(document, options);
        this.imageDocument = castDocument(ImageDocument3.class);
    }

    @Override
    protected void writePages(int[] pages, OutputStream stream) {
        PdfDocumentHandler.writeCompactImageDocument(
                stream,
                imageDocument.getDocumentStream(),
                imageDocument.getInstance().getWidth(),
                imageDocument.getInstance().getHeight());
    }
}
