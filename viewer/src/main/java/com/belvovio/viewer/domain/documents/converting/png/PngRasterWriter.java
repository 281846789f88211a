/*
 * Saves one page of a CdrDocument as PNG by casting its instance to MultiPageImage and saving the
 * chosen page with PngOptions. Vector rasterization options are added when the document reports a
 * vector instance.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.core.api.imaging.options.PngOptions;
import com.belvovio.viewer.options.PngViewOptions;

import java.io.OutputStream;

/**
 * PNG vector image to stream writer.
 */
public class PngRasterWriter extends PngViewConverter {
    private final CdrDocument rasterDocument;

    public PngRasterWriter(Document2 document, PngViewOptions options) {
        super(document, options);
        this.rasterDocument = castDocument(CdrDocument.class);
    }

    @Override
    protected void renderPage(int pageNumber, OutputStream outputStream) {
        final MultiPageImage source = (MultiPageImage) rasterDocument.getInstance();

        PngOptions rasterOptions = new PngOptions();

        // Raster instances are saved with default PngOptions. Only vector instances get
        // rasterization settings, taken from the document.
        if (rasterDocument.isVectorInstance()) {
            rasterOptions.setVectorRasterizationOptions(rasterDocument.createRasterizationOptions());
        }

        // 1-based to 0-based: page 1 is getPages()[0], and a number past the page count throws
        // ArrayIndexOutOfBoundsException.
        source.getPages()[pageNumber - 1].save(outputStream, rasterOptions);
    }
}
