/*
 * Defines flex-direction as a non-inherited keyword property with four values and row as the
 * default. FlexFlowProperty also reads its keyword map through the resolver, to tell a direction
 * keyword from a wrap keyword in the flex-flow shorthand.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class FlexDirectionProperty extends StrictNamedValueParser {
    private static final KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.add("row", CssIdentifiers.ROW);
        keywords.add("row-reverse", CssIdentifiers.ROW_REVERSE);
        keywords.add("column", CssIdentifiers.COLUMN);
        keywords.add("column-reverse", CssIdentifiers.COLUMN_REVERSE);
    }

    public String getName() {
        return "flex-direction";
    }

    public PropertyId getPrefixInfo() {
        return PropertyId.FLEX_DIRECTION;
    }

    public boolean isInherited() {
        return false;
    }

    public CSSValue defaultValue() {
        return CssIdentifiers.ROW;
    }

    /**
     * Returns the shared static map, so an entry added here also becomes accepted as a direction
     * inside flex-flow.
     */
    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

}
