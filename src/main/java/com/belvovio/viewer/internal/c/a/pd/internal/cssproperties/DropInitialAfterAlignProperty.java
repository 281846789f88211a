/*
 * Defines the non-inherited drop-initial-after-align property on the strict named-value parser
 * base. It supplies a property name, a PropertyId, an initial value of baseline, and the
 * twelve-keyword map returned by getNamedValues, which is filled once in a static block.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;

public class DropInitialAfterAlignProperty extends StrictNamedValueParser {

    /**
     * One map for all instances, created before the static block fills it, since static
     * initializers run in textual order.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "drop-initial-after-align";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DROP_INITIAL_AFTER_ALIGN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        // baseline is also registered as a keyword, so the initial value is among the accepted
        // names.
        return CssIdentifiers.BASELINE;
    }

    static {
        // Each name maps to the CssIdentifiers constant of the same name. Unlike the adjust
        // variants, this list also contains baseline, use-script and hanging alongside the edge
        // keywords.
        keywordValues.put("baseline", CssIdentifiers.BASELINE);
        keywordValues.put("use-script", CssIdentifiers.USE_SCRIPT);
        keywordValues.put("before-edge", CssIdentifiers.BEFORE_EDGE);
        keywordValues.put("text-before-edge", CssIdentifiers.TEXT_BEFORE_EDGE);
        keywordValues.put("after-edge", CssIdentifiers.AFTER_EDGE);
        keywordValues.put("text-after-edge", CssIdentifiers.TEXT_AFTER_EDGE);
        keywordValues.put("central", CssIdentifiers.CENTRAL);
        keywordValues.put("middle", CssIdentifiers.MIDDLE);
        keywordValues.put("ideographic", CssIdentifiers.IDEOGRAPHIC);
        keywordValues.put("alphabetic", CssIdentifiers.ALPHABETIC);
        keywordValues.put("hanging", CssIdentifiers.HANGING);
        keywordValues.put("mathematical", CssIdentifiers.MATHEMATICAL);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }
}
