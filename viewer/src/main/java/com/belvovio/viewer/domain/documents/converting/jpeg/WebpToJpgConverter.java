package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of WEBP images to JPG through their PDF layout.
 */
public class WebpToJpgConverter extends PdfBackedJpgConverter {

    public WebpToJpgConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
