/*
 * Saves one frame of a TiffDocument as PNG by casting its instance to TiffImage and saving the
 * selected frame with PngOptions whose color type is set to 6.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.TiffDocument;
import com.belvovio.viewer.internal.tiff.image.TiffImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG true color image to stream writer.
 */
public class PngTrueColorWriter extends PngViewConverter {
    private final TiffDocument imageDocument;

    public PngTrueColorWriter(Document2 imageDocument, PngViewOptions options) {
        super(imageDocument, options);
        this.imageDocument = castDocument(TiffDocument.class);
    }

    public TiffDocument getImageDocument() {
        return this.imageDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        PngOptions renderOptions = new PngOptions();
        // The color type is set on every call, so every frame is written with the same color type
        // whatever the source frame holds. Frames are picked 1-based: page 1 is getFrames()[0],
        // and numbers past the frame count throw ArrayIndexOutOfBoundsException.
        renderOptions.setColorType(6);
        ((TiffImage) getImageDocument().getInstance()).getFrames()[pageNumber - 1].save(outputStream, renderOptions);
    }
}
