/*
 * Saves a PSD document as JPEG by passing a freshly created JpegOptions, with the view quality
 * applied unmasked, to the document's own save method.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PsdDocument;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.JpegOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgStreamConverter extends JpgConverterBase {
    private final PsdDocument streamDocument = castDocument(PsdDocument.class);

    public JpgStreamConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        // The try-with-resources block closes the options after save, also when save throws.
        try (final JpegOptions options = new JpegOptions()) {
            options.setQuality(this.viewOptions.getQuality());
            this.streamDocument.save(stream, options);
        }
    }

}
