// Stand-in for an absent class of the bundled engine: an image placed on a page, drawn with Apache PDFBox when the page is laid out.
package com.belvovio.viewer.internal.pdf;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * An image paragraph.
 */
public class ImageParagraph {
    private byte[] data;

    /**
     * Sets the encoded image data (PNG, JPEG, GIF, BMP, TIFF).
     *
     * @param stream the image data
     */
    public void setImageStream(final InputStream stream) {
        this.data = aF.readAll(stream);
    }

    float draw(final PDDocument document, final PDPageContentStream content, final float left, final float right,
               final float bottom, final float top) throws IOException {
        if (this.data == null || this.data.length == 0) {
            return top;
        }
        final PDImageXObject image = aF.image(document, this.data);
        final float availableWidth = Math.max(1f, right - left);
        final float availableHeight = Math.max(1f, top - bottom);
        final float scale = Math.min(1f, Math.min(availableWidth / image.getWidth(), availableHeight / image.getHeight()));
        final float width = image.getWidth() * scale;
        final float height = image.getHeight() * scale;
        content.drawImage(image, left, top - height, width, height);
        return top - height;
    }
}
