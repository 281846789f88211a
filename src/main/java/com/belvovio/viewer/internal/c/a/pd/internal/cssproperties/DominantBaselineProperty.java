/*
 * Defines the non-inherited dominant-baseline property on the strict named-value parser base. It
 * supplies a property name, a PropertyId, an initial value of auto, and the fixed keyword map
 * returned by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class DominantBaselineProperty extends StrictNamedValueParser {

    /**
     * Shared by all instances. It is initialized before the static block below runs, because
     * static initializers execute in textual order.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "dominant-baseline";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DOMINANT_BASELINE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // auto is also one of the registered keywords.
        return CssIdentifiers.AUTO;
    }

    static {
        // Twelve keywords are registered, each mapped to the CssIdentifiers constant of the same
        // name.
        keywordValues.put("auto", CssIdentifiers.AUTO);
        keywordValues.put("use-script", CssIdentifiers.USE_SCRIPT);
        keywordValues.put("no-change", CssIdentifiers.NO_CHANGE);
        keywordValues.put("reset-size", CssIdentifiers.RESET_SIZE);
        keywordValues.put("alphabetic", CssIdentifiers.ALPHABETIC);
        keywordValues.put("hanging", CssIdentifiers.HANGING);
        keywordValues.put("ideographic", CssIdentifiers.IDEOGRAPHIC);
        keywordValues.put("mathematical", CssIdentifiers.MATHEMATICAL);
        keywordValues.put("central", CssIdentifiers.CENTRAL);
        keywordValues.put("middle", CssIdentifiers.MIDDLE);
        keywordValues.put("text-after-edge", CssIdentifiers.TEXT_AFTER_EDGE);
        keywordValues.put("text-before-edge", CssIdentifiers.TEXT_BEFORE_EDGE);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
