/*
 * Wraps an HTMLDocument as a template through DocumentHolder. The constructors that create the
 * HTMLDocument themselves, from markup, a Url or a file path, pass true as a second argument to
 * DocumentHolder. The constructor that takes an existing document uses the one-argument form.
 * Overloads without a Configuration supply a new default one.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.HTMLDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.PathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringExtensions;

public final class HtmlTemplate extends DocumentHolder {
    public HtmlTemplate(HTMLDocument document) {
        super(document);
    }

    public HtmlTemplate(String htmlContent, String baseUri) {
        super(new HTMLDocument(htmlContent, baseUri), true);
    }

    public HtmlTemplate(String htmlContent, String baseUri, Configuration configuration) {
        super(new HTMLDocument(htmlContent, baseUri, configuration), true);
    }

    public HtmlTemplate(Url url, Configuration configuration) {
        super(new HTMLDocument(url, configuration), true);
    }

    public HtmlTemplate(Url url) {
        this(url, new Configuration());
    }

    public HtmlTemplate(String pathToHtml) {
        this(pathToHtml, new Configuration());
    }

    public HtmlTemplate(String pathToHtml, Configuration configuration) {
        // A relative path is resolved against the current directory with a trailing separator.
        // With the directory /work, "page.html" resolves to /work/page.html. Without the
        // separator, URL resolution would replace the last segment "work" instead.
        this(new Url(pathToHtml, StringExtensions.join(new Object[]{Directory.getCurrentDirectory(), PathUtils.DirectorySeparatorChar})), configuration);
    }

}
