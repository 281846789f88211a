/*
 * Wraps an SVGDocument in a DocumentHolder. Constructors that build a new SVGDocument from a Url
 * or URL strings pass true as the holder's second argument. The constructor taking an existing
 * document uses the holder's one-argument form.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.conversion;

import com.belvovio.viewer.internal.c.a.pd.internal.html.Configuration;
import com.belvovio.viewer.internal.c.a.pd.internal.html.Url;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.svg.SVGDocument;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Directory;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Path;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

public final class SvgMergeDocument extends DocumentHolder {
    public SvgMergeDocument(final Url url, final Configuration configuration) {
        super(new SVGDocument(url, configuration), true);
    }

    public SvgMergeDocument(final SVGDocument document) {
        super(document);
    }

    public SvgMergeDocument(final Url url) {
        // Uses a default Configuration when the caller gives none.
        this(url, new Configuration());
    }

    public SvgMergeDocument(final String absoluteUrl, final String workingDirectory) {
        super(new SVGDocument(absoluteUrl, workingDirectory), true);
    }

    public SvgMergeDocument(final String absoluteUrl, final String workingDirectory, final Configuration configuration) {
        super(new SVGDocument(absoluteUrl, workingDirectory, configuration), true);
    }

    public SvgMergeDocument(final String url) {
        // Chains through the string-and-Configuration constructor with a fresh default
        // Configuration.
        this(url, new Configuration());
    }

    public SvgMergeDocument(final String url, final Configuration configuration) {
        // The base is the current directory plus a trailing separator, so a directory such as
        // /work becomes /work/. The URL string is paired with that base.
        this(new Url(url, StringHelper.concat(new Object[] { Directory.getCurrentDirectory(), Path.DirectorySeparatorChar })), configuration);
    }
}
