/*
 * Describes the inherited list-style-image property, parsed by the GradientParser base, with none
 * as its only named keyword and NONE as its default. The one-entry keyword table is shared by all
 * instances through getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.GradientParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class ListStyleImageProperty extends GradientParser {
    /**
     * Holds just none; any other accepted form is handled by the GradientParser base.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordValues.add("none", CSSKeywords.CssIdentifiers.NONE);
    }

    @Override
    public String getName() {
        return "list-style-image";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.LIST_STYLE_IMAGE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
