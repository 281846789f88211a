package com.belvovio.viewer.internal.c.a.pd.internal.fontproviders;

import com.belvovio.viewer.internal.c.a.pd.internal.rendercontext.RenderContext2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

/// Abstract base class for character encoding conversion classes (common code)
public abstract class FilterBase {
    /// Get filter's name.
    /// {@return} Name string specifying this filter

    public abstract String getName();
    /// Get the code page of this filter that matches a mime type.
    /// {@param} mime Mime type to get the matching code page
    /// {@return} Code page instance matching the specified mime type (null if none matches)

    protected CodePage findEncoding(String mime) {
        // Without a code page factory there is nothing to search, so no encoding is found.
        CodePage cpFactory = this.document.getFactory().getCodePages();
        if (cpFactory == null)
            return null;

        CodePage encoding = null;
        String name = this.getName();
        // Entries are read from the subset named after the filter plus "s". E.g. name "filter"
        // reads subset "filters", entries "filter".
        CodePage[] list = cpFactory.getSubset(StringHelper.concat(new String[]{name, "s"})).getEntries(name);
        // The first page whose "mime" attribute equals the requested type wins. Null if none
        // matches.
        for (CodePage page : list) {
            try {
                if (StringHelper.areEqual(page.getAttribute(FilterBase.defaultMime), mime)) {
                    encoding = page;
                    break;
                }
            } finally {
            }
        }

        return encoding;
    }

    /// Constructor
    /// {@param} document Document owning the render context
    public FilterBase(RenderContext2 document) {
        // Every lookup goes through this document's factory.
        this.document = document;
    }

    // Attribute to use for default mime type of code pages
    private static String defaultMime = "mime";
    // Render context to use
    protected RenderContext2 document = null;
}
