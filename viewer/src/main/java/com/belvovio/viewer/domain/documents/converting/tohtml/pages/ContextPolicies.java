package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.options.HtmlViewOptions;

/**
 * Base for HTML page writers that render through the document's own format service: the document
 * a writer is created for is the service it draws pages with.
 */
public abstract class ContextPolicies extends BaseHtmlConverter {

    protected ContextPolicies(Document2 document, HtmlViewOptions viewOptions) {
        super(document, viewOptions);
    }

    /**
     * Gets the document as the format service of the given type. Throws IllegalStateException when
     * the document is not of that type.
     */
    protected final <T> T getService(Class<T> type) {
        return this.castDocument(type);
    }
}
