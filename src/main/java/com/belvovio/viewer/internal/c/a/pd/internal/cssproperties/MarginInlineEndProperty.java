/*
 * Describes the non-inherited margin-inline-end property, with auto as its only keyword and ZERO
 * as its initial value. MarginRightProperty reads this property's value for margin-right whenever
 * direction is not rtl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class MarginInlineEndProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {
    private static final com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("auto", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "margin-inline-end";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN_INLINE_END;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // The initial value is ZERO rather than the auto keyword held in the table.
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.ZERO;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }
}
