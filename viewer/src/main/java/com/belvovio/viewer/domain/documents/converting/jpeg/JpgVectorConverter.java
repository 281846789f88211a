/*
 * Renders one page of a CDR document to JPEG: the instance is cast to MultiPageImage, page
 * pageNumber - 1 is selected, so page 1 is pages[0], and it is saved to the stream with
 * JpegOptions carrying the view quality.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.CdrDocument;
import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.internal.drawing3.MultiPageImage;
import com.belvovio.viewer.internal.core.api.imaging.options.JpegOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgVectorConverter extends JpgConverterBase {
    private final CdrDocument vectorDocument = castDocument(CdrDocument.class);

    public JpgVectorConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    @Override
    protected void renderPage(final int pageNumber, final OutputStream stream) {
        JpegOptions imageSaveOptions = new JpegOptions();
        imageSaveOptions.setQuality(viewOptions.getQuality());

        // Rasterization options from the document are attached only for vector instances;
        // otherwise JpegOptions keeps its own defaults for them.
        if (this.vectorDocument.isVectorInstance()) {
            imageSaveOptions.setVectorRasterizationOptions(this.vectorDocument.createRasterizationOptions());
        }

        ((MultiPageImage) this.vectorDocument.getInstance()).getPages()[pageNumber - 1].save(stream, imageSaveOptions);
    }

}
