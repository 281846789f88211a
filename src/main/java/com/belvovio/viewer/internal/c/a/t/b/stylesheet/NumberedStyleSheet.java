/*
 * Gives each style sheet built by this instance its own numbered file name: style0.css, style1.css
 * and so on.
 */
package com.belvovio.viewer.internal.c.a.t.b.stylesheet;

import com.belvovio.viewer.internal.core.api.text.base.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.css.CssClassNaming;
import com.belvovio.viewer.internal.c.a.t.b.css.DocumentVisitor;

public class NumberedStyleSheet extends NamedStyleSheetBase {
    private int counter;

    public NumberedStyleSheet(DocumentVisitor documentVisitor,
                              CssClassNaming textStyleResources) {
        super(documentVisitor, textStyleResources);
        counter = 0;
    }

    @Override
    protected String getFileName() {
        // Post-increment means the first call yields style0.css and leaves counter at 1; every
        // build uses up one number.
        return StringHelper.format("style{0}.css", new Object[]{counter++});
    }
}
