/*
 * Common base for the HTML page converters. It checks and keeps the view options, takes the shared
 * resource source from ResourceFactory, and builds a page-name builder from the document's content
 * type, which subclasses use to name each page's CSS class.
 */
package com.belvovio.viewer.domain.documents.converting.tohtml.pages;

import com.belvovio.viewer.domain.documents.Document2;
import com.belvovio.viewer.domain.documents.converting.AbstractPageConverter;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.ContentTypePageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.naming.PageUrlBuilder;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceSource;
import com.belvovio.viewer.domain.documents.converting.tohtml.utils.resources.ResourceFactory;
import com.belvovio.viewer.options.HtmlViewOptions;

public abstract class BaseHtmlConverter extends AbstractPageConverter {
    protected final HtmlViewOptions viewOptions;
    protected final ResourceSource resources = ResourceFactory.getInstance();
    protected PageUrlBuilder classNames;

    protected BaseHtmlConverter(Document2 document, HtmlViewOptions viewOptions) {
        super(document);

        // The check runs after super(document), so a null options argument is rejected only after
        // the base converter is set up.
        if (viewOptions == null)
            throw new IllegalArgumentException("options");

        this.viewOptions = viewOptions;

        classNames = new ContentTypePageUrlBuilder(document.getContentType());
    }

    /**
     * The builder's page URL serves as the class name, so a page's class follows the naming rule
     * for the content type.
     */
    protected final String getCssClass(int page) {
        return classNames.getPageUrl(page);
    }
}
