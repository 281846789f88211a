/*
 * Defines the non-inherited drop-initial-after-adjust property on the fallback named-value parser
 * base. It supplies a property name, a PropertyId, an initial value of text-after-edge, and the
 * seven-keyword map returned by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class DropInitialAfterAdjustProperty extends FallbackNamedValueParser {

    /**
     * Shared by all instances and filled once by the static block, which runs after this
     * initializer.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "drop-initial-after-adjust";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DROP_INITIAL_AFTER_ADJUST;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // text-after-edge is itself one of the seven registered keywords.
        return CssIdentifiers.TEXT_AFTER_EDGE;
    }

    static {
        // Each keyword maps to the CssIdentifiers constant of the same name.
        keywordValues.put("central", CssIdentifiers.CENTRAL);
        keywordValues.put("middle", CssIdentifiers.MIDDLE);
        keywordValues.put("after-edge", CssIdentifiers.AFTER_EDGE);
        keywordValues.put("text-after-edge", CssIdentifiers.TEXT_AFTER_EDGE);
        keywordValues.put("ideographic", CssIdentifiers.IDEOGRAPHIC);
        keywordValues.put("alphabetic", CssIdentifiers.ALPHABETIC);
        keywordValues.put("mathematical", CssIdentifiers.MATHEMATICAL);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
