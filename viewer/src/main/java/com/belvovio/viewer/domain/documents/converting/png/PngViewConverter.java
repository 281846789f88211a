/*
 * Base for the PNG writers. It passes the document to AbstractPageConverter and keeps the view
 * options, which subclasses read through the protected options field.
 */
package com.belvovio.viewer.domain.documents.converting.png;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.AbstractPageConverter;
import com.belvovio.viewer.options.PngViewOptions;

/**
 * Base abstract class for PNG converters.
 */
public abstract class PngViewConverter extends AbstractPageConverter {

    protected final PngViewOptions options;

    protected PngViewConverter(Document2 document, PngViewOptions options) {
        super(document);
        // Null options are rejected here, so subclasses read options without checking for null.
        if (options == null) {
            throw new IllegalArgumentException("options");
        }
        this.options = options;
    }

}
