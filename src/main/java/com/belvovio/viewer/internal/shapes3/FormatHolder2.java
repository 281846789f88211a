/*
 * Holds three references on top of ElementStyleBase: a shadow format, a fill format and a text
 * format, each set on its own. Each field stays null until its setter is called. The getters
 * return exactly what was last set, with no copying or checks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementWrapper;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionListElement;

/**
 * Represents the property set for style.
 */
class FormatHolder2 extends ElementStyleBase {
    private ExtensionListElement shadowFormat;
    private ElementWrapper fillFormat;
    private DrawingContainer textFormat;

    public final ElementWrapper getFillFormat() {
        return fillFormat;
    }

    public final void setFillFormat(ElementWrapper value) {
        fillFormat = value;
    }

    public final DrawingContainer getTextFormat() {
        return textFormat;
    }

    public final void setTextFormat(DrawingContainer value) {
        textFormat = value;
    }

    public final ExtensionListElement getShadowFormat() {
        return shadowFormat;
    }

    public final void setShadowFormat(ExtensionListElement value) {
        shadowFormat = value;
    }
}
