/*
 * Writes a diagram document as JPEG by casting its instance to SvgImage and saving it to the
 * stream with JpegOptions whose quality comes from the view options.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.DiagramDocument;
import com.belvovio.viewer.internal.core.api.imaging.options.JpegOptions;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgQualityConverter extends JpgConverterBase {
    private final DiagramDocument qualityDocument = castDocument(DiagramDocument.class);

    public JpgQualityConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public DiagramDocument getQualityDocument() {
        return qualityDocument;
    }

    @Override
    public void renderPage(int pageNumber, OutputStream stream) {
        JpegOptions imageSaveOptions = new JpegOptions();
        // Masking with 0xFF keeps the low eight bits, so the quality passed always lies between 0
        // and 255; a quality of 90 stays 90.
        imageSaveOptions.setQuality(viewOptions.getQuality() & 0xFF);
        ((com.belvovio.viewer.internal.c.a.i.h.t.SvgImage) getQualityDocument().getInstance()).save(stream, imageSaveOptions);
    }
}
