package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.JpgViewOptions;

/**
 * Renders pages of GIF images to JPG through their PDF layout.
 */
public class GifConverter extends PdfBackedJpgConverter {

    public GifConverter(final Document2 document, final JpgViewOptions options) {
        super(document, options);
    }
}
