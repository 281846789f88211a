/*
 * An RgbColorValue that also carries a colour name, which getName returns instead of the base
 * class's null. Channel storage, serialization and equality all come from RgbColorValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssvalue;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;

public class NamedRgbColorValue extends RgbColorValue {
    private final String name;

    public NamedRgbColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue, String name) {
        this(CssIdentifiers.DEFAULT_RED, red, green, blue, name);
    }

    public NamedRgbColorValue(CSSPrimitiveValue red, CSSPrimitiveValue green, CSSPrimitiveValue blue,
                              CSSPrimitiveValue alpha, String name) {
        super(red, green, blue, alpha);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }
}
