/*
 * Holds the document visitor and class-naming resources shared by the style sheet strategies. Both
 * are set once in the constructor through private setters, so subclasses can read them but not
 * replace them. buildStyleSheet is the one operation each subclass must supply.
 */
package com.belvovio.viewer.internal.c.a.t.b.stylesheet;

import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;
import com.belvovio.viewer.internal.c.a.t.b.css2.CssFontWriter;

public abstract class StyleSheetBase {
    private DocumentVisitor options;
    private CssClassNaming resources;

    protected StyleSheetBase(DocumentVisitor documentVisitor, CssClassNaming textStyleResources) {
        setOptions(documentVisitor);
        setResources(textStyleResources);
    }

    protected final DocumentVisitor getOptions() {
        return options;
    }

    private void setOptions(DocumentVisitor value) {
        options = value;
    }

    protected final CssClassNaming getResources() {
        return resources;
    }

    private void setResources(CssClassNaming value) {
        resources = value;
    }

    public abstract CssFontWriter buildStyleSheet();
}
