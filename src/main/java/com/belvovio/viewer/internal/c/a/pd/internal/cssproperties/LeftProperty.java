/*
 * Describes the non-inherited left property, whose only named keyword is auto. Auto is also its
 * initial value. Resolution is not overridden, so values other than the keyword are handled by the
 * ValueProperty base.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class LeftProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ValueProperty {
    /**
     * Static and filled once in the block below. Unlike the table in JustifyContentProperty, this
     * field is not final.
     */
    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        // auto is the only key, so lengths and percentages have no named entry in this table.
        namedValues.set("auto", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "left";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LEFT;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }
}
