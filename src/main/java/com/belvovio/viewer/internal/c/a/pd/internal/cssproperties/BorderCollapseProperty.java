/*
 * Defines border-collapse as an inherited, keyword-only property that accepts collapse and
 * separate, with separate as its default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class BorderCollapseProperty extends StrictNamedValueParser {
    /**
     * Filled once by the static block below and shared by every instance; getNamedValues returns
     * this same map, so a caller that adds to it changes the accepted keywords for all instances.
     */
    private static com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> allowedValues = new com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue>(
            CSSValue.class);

    static {
        allowedValues.add("collapse", CssIdentifiers.Keywords.COLLAPSE);
        allowedValues.add("separate", CssIdentifiers.Keywords.SEPARATE);
    }

    @Override
    public String getName() {
        return "border-collapse";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_COLLAPSE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // Used when no declaration supplies a value; separate is also one of the two accepted
        // keywords.
        return CssIdentifiers.Keywords.SEPARATE;
    }

    @Override
    public com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap<CSSValue> getNamedValues() {
        return allowedValues;
    }
}
