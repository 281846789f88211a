package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of MBOX mail stores to JPG through their PDF layout.
 */
public class MboxConverter extends PdfBackedJpgConverter {

    public MboxConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
