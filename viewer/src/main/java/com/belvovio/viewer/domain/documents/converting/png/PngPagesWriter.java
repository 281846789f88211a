/*
 * Saves one page of an ImageDocument2 as PNG by casting its instance to MultiPageRasterImage and
 * saving the selected page with default PngOptions.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.ImageDocument2;
import com.belvovio.viewer.internal.pages.raster.MultiPageRasterImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG page to stream writer.
 */
public class PngPagesWriter extends PngViewConverter {
    private final ImageDocument2 pageDocument;

    public PngPagesWriter(Document2 pageDocument, PngViewOptions options) {
        super(pageDocument, options);

        this.pageDocument = castDocument(ImageDocument2.class);
    }

    public ImageDocument2 getPageDocument() {
        return this.pageDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream outputStream) {
        // Nothing from the view options is applied to these options. The cast fails with
        // ClassCastException if the instance is not a MultiPageRasterImage. Page numbers outside 1
        // to the page count throw ArrayIndexOutOfBoundsException.
        PngOptions renderOptions = new PngOptions();
        ((MultiPageRasterImage) getPageDocument().getInstance()).getPages()[pageNumber - 1].save(outputStream, renderOptions);
    }
}
