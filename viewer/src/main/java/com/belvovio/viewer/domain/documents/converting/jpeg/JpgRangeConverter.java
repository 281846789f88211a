/*
 * Renders a plain-text document page to JPEG through the instance's renderPageCustom, passing the
 * stream, the masked quality and the page number.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.PlainTextDocument;
import com.belvovio.viewer.options.JpgViewOptions;

import java.io.OutputStream;

public class JpgRangeConverter extends JpgConverterBase {
    private final PlainTextDocument rangeDocument = castDocument(PlainTextDocument.class);

    public JpgRangeConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }

    public PlainTextDocument getRangeDocument() {
        return rangeDocument;
    }

    @Override
    public void renderPage(final int pageNumber, final OutputStream stream) {
        // The page number goes through unshifted, and & 0xff limits the quality to 0..255.
        this.getRangeDocument().getInstance().renderPageCustom(stream, this.viewOptions.getQuality() & 0xff, pageNumber);
    }

}
