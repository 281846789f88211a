/*
 * Builds a new style sheet on every call. A fresh Block is named by the subclass's getFileName and
 * filled by the document visitor. Its resource and style value then form a CssFontWriter together
 * with the shared class-naming resources, and its hidden flag sets minification. getFileName runs
 * once per build, so a subclass may return a different name each time.
 */
package com.belvovio.viewer.internal.c.a.t.b.stylesheet;

import com.belvovio.viewer.internal.c.a.t.b.css.Block;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;

public abstract class NamedStyleSheetBase extends StyleSheetBase {
    protected NamedStyleSheetBase(DocumentVisitor documentVisitor, CssClassNaming textStyleResources) {
        super(documentVisitor, textStyleResources);
    }

    @Override
    public CssFontWriter buildStyleSheet() {
        final Block rootBlock = new Block();
        rootBlock.setFileName(getFileName());
        getOptions().visit(rootBlock);

        final CssFontWriter style = new CssFontWriter(
                rootBlock.getResource(),
                getResources(),
                rootBlock.getStyleValue()
        );
        style.setMinified(rootBlock.isHidden());
        return style;
    }

    protected abstract String getFileName();
}
