/*
 * Builds a single style sheet named style.css on the first request and returns that same
 * CssFontWriter on every later call, so the document visitor runs at most once per instance.
 */
package com.belvovio.viewer.internal.c.a.t.b.stylesheet;

import com.belvovio.viewer.internal.c.a.t.b.css.Block;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;

public class SingleStyleSheet extends StyleSheetBase {
    private CssFontWriter cached;

    public SingleStyleSheet(final DocumentVisitor documentVisitor, final CssClassNaming textStyleResources) {
        super(documentVisitor, textStyleResources);
    }

    @Override
    public CssFontWriter buildStyleSheet() {
        // cached is never reset, so changes the visitor would make after the first build are not
        // reflected in later results.
        if (cached == null) {
            final Block aStyle = new Block();
            aStyle.setFileName("style.css");
            getOptions().visit(aStyle);
            cached = new CssFontWriter(aStyle.getResource(), getResources(), aStyle.getStyleValue());
            cached.setMinified(aStyle.isHidden());
        }
        return cached;
    }
}
