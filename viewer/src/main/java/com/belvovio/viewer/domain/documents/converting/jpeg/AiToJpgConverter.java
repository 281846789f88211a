package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of Adobe Illustrator drawings to JPG through their PDF layout.
 */
public class AiToJpgConverter extends PdfBackedJpgConverter {

    public AiToJpgConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
