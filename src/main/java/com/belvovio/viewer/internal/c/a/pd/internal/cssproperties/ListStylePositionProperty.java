/*
 * Describes the inherited list-style-position keyword property, which accepts inside and outside
 * and starts as outside. ListStyleShorthand fetches this property through the resolver and uses
 * its keyword table to recognise position words inside a list-style value.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;

public class ListStylePositionProperty extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.KeywordProperty {
    /**
     * These keys decide what the list-style shorthand treats as a position. An identifier that the
     * type table does not claim, but that this table knows, goes to list-style-position.
     */
    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> namedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(CSSValue.class);

    static {
        namedValues.set("inside", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.INSIDE);
        namedValues.set("outside", com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.OUTSIDE);
    }

    @Override
    public String getName() {
        return "list-style-position";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.LIST_STYLE_POSITION;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // outside is both the initial value and one of the two registered keywords.
        return com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers.OUTSIDE;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return namedValues;
    }
}
