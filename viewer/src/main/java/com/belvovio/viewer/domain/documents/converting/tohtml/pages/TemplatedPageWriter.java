/*
 * Supplies the fixed HTML-with-image template to HtmlPageWriter for every subclass, regardless of
 * licensing, unlike the license-dependent choice in LicenseAwarePageWriter.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.HtmlTemplates;
import com.belvovio.viewer.options.HtmlViewOptions;

public abstract class TemplatedPageWriter extends HtmlPageWriter {
    protected TemplatedPageWriter(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    @Override
    protected String getTemplate() {
        return HtmlTemplates.HTML_WITH_IMAGE_TEMPLATE.getValue();
    }
}
