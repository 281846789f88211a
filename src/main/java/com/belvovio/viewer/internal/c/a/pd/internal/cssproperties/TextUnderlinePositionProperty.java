/*
 * Describes an inherited text property that accepts only five keywords: auto, alphabetic, below,
 * left and right. Each keyword maps to a shared identifier constant. The table is built once when
 * the class loads and passed to the StrictNamedValueParser base through getNamedValues, and auto
 * is the value when nothing is declared.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextUnderlinePositionProperty extends StrictNamedValueParser {
    /**
     * Static, so one table serves every instance; only the static block below fills it.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywords.put("auto", CssIdentifiers.AUTO);
        keywords.put("alphabetic", CssIdentifiers.ALPHABETIC);
        keywords.put("below", CssIdentifiers.BELOW);
        keywords.put("left", CssIdentifiers.LEFT);
        keywords.put("right", CssIdentifiers.RIGHT);
    }


    @Override
    public String getName() {
        return "text-underline-position";
    }


    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.TEXT_UNDERLINE_POSITION;
    }


    @Override
    public boolean isInherited() {
        return true;
    }


    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.AUTO;
    }


    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }


}
