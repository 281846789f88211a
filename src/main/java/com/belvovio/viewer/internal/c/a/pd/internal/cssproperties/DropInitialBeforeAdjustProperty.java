/*
 * Defines the non-inherited drop-initial-before-adjust property on the fallback named-value parser
 * base. It supplies a property name, a PropertyId, an initial value of text-before-edge, and the
 * six-keyword map returned by getNamedValues.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;

public class DropInitialBeforeAdjustProperty extends FallbackNamedValueParser {

    /**
     * Shared by all instances and created before the static block fills it.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "drop-initial-before-adjust";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DROP_INITIAL_BEFORE_ADJUST;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // text-before-edge is also one of the six registered keywords.
        return CssIdentifiers.TEXT_BEFORE_EDGE;
    }

    static {
        // Each keyword maps to the CssIdentifiers constant of the same name.
        keywordValues.put("before-edge", CssIdentifiers.BEFORE_EDGE);
        keywordValues.put("text-before-edge", CssIdentifiers.TEXT_BEFORE_EDGE);
        keywordValues.put("central", CssIdentifiers.CENTRAL);
        keywordValues.put("middle", CssIdentifiers.MIDDLE);
        keywordValues.put("hanging", CssIdentifiers.HANGING);
        keywordValues.put("mathematical", CssIdentifiers.MATHEMATICAL);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
