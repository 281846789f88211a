/*
 * Defines the inherited pitch property, defaulting to medium. IdentifierOrMapParser gets the
 * property's keywords through getNamedValues, from a static map of five entries running from x-low
 * to x-high.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.IdentifierOrMapParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.keywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class PitchProperty extends IdentifierOrMapParser {
    /**
     * Static and shared by all instances. It is filled once at class initialization, before any
     * instance can hand it out through getNamedValues.
     */
    private static KeywordMap<CSSValue> keywordMap = new KeywordMap<CSSValue>(CSSValue.class);

    static {
        keywordMap.put("x-low", CssIdentifiers.X_LOW);
        keywordMap.put("low", CssIdentifiers.LOW);
        keywordMap.put("medium", CssIdentifiers.MEDIUM);
        keywordMap.put("high", CssIdentifiers.HIGH);
        keywordMap.put("x-high", CssIdentifiers.X_HIGH);
    }

    @Override
    public String getName() {
        return "pitch";
    }

    @Override
    public PropertyId getType() {
        return PropertyId.PITCH;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.MEDIUM;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordMap;
    }
}
