/*
 * Declares the pointer-events property as a fixed set of keywords. A static table maps ten keyword
 * strings to shared CSSKeywords identifier constants, and getNamedValues hands that table to the
 * StrictNamedValueParser base. The property is inherited, and its default is VISIBLE_PAINTED, the
 * same constant the table stores under "visiblePainted".
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PointerEventsProperty extends StrictNamedValueParser {

    /**
     * Built once in the static initializer and shared by every instance. getNamedValues returns
     * this same map object, so a change made through it is seen by all pointer-events parsers.
     */
    private static KeywordMap<CSSValue> keywordValues;

    static {
        keywordValues = new KeywordMap<>(CSSValue.class);
        keywordValues.put("visiblePainted", CSSKeywords.CssIdentifiers.VISIBLE_PAINTED);
        keywordValues.put("visibleFill", CSSKeywords.CssIdentifiers.VISIBLE_FILL);
        keywordValues.put("visibleStroke", CSSKeywords.CssIdentifiers.VISIBLE_STROKE);
        keywordValues.put("visible", CSSKeywords.CssIdentifiers.VISIBLE);
        keywordValues.put("painted", CSSKeywords.CssIdentifiers.PAINTED);
        keywordValues.put("fill", CSSKeywords.CssIdentifiers.FILL);
        keywordValues.put("stroke", CSSKeywords.CssIdentifiers.STROKE);
        keywordValues.put("all", CSSKeywords.CssIdentifiers.ALL);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
        keywordValues.put("auto", CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "pointer-events";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.POINTER_EVENTS;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // Returns the shared constant rather than a new value, so the default is the identical
        // object the table holds under "visiblePainted".
        return CSSKeywords.CssIdentifiers.VISIBLE_PAINTED;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
