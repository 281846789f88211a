/*
 * Shared base for the JPEG page converters, holding the view options that each subclass reads in
 * renderPage.
 */
package com.belvovio.viewer.domain.documents.converting.jpeg;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.AbstractPageConverter;
import com.belvovio.viewer.options.JpgViewOptions;

public abstract class JpgConverterBase extends AbstractPageConverter {
    protected final JpgViewOptions viewOptions;

    protected JpgConverterBase(final Document2 document, final JpgViewOptions viewOptions) {
        super(document);
        // Null options are rejected only after super(document) has run; subclass field
        // initializers such as castDocument run after this constructor returns.
        if (viewOptions == null) {
            throw new IllegalArgumentException("options");
        }
        this.viewOptions = viewOptions;
    }
}
