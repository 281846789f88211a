package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of source code and text to JPG through their PDF layout.
 */
public class SourceCodeToJpgConverter extends PdfBackedJpgConverter {

    public SourceCodeToJpgConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
