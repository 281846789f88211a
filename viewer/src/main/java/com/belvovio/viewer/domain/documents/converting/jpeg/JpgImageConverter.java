package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of raster images to JPG through their PDF layout.
 */
public class JpgImageConverter extends PdfBackedJpgConverter {

    public JpgImageConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
