/*
 * Holds a DocumentContent fill colour reference and a SettingsDocument line style reference for
 * parser state; both start null and are replaced by their setters without checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DocumentContent;
import com.belvovio.viewer.internal.c.a.s.c.elements.SettingsDocument;

class StyleHolder6 extends ParserStateBase {
    private DocumentContent fillColor;
    private SettingsDocument lineStyle;

    public void setFillColor(DocumentContent iReference) {
        this.fillColor = iReference;
    }

    public SettingsDocument getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(SettingsDocument styleReference) {
        this.lineStyle = styleReference;
    }
}
