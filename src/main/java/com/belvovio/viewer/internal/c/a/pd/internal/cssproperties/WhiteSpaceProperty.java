/*
 * Describes white-space: five keywords accepted by the strict named-value parser, normal as
 * default, and inherited. resolve delegates to that parser and turns an INITIAL result into the
 * default, so the stored value is normal rather than the initial keyword.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class WhiteSpaceProperty extends StrictNamedValueParser {
    /**
     * One map for all instances, filled once in the static block.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("normal", CssIdentifiers.NORMAL);
        keywords.put("pre", CssIdentifiers.PRE);
        keywords.put("nowrap", CssIdentifiers.NOWRAP);
        keywords.put("pre-wrap", CssIdentifiers.PRE_WRAP);
        keywords.put("pre-line", CssIdentifiers.PRE_LINE);
    }

    @Override
    public String getName() {
        return "white-space";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.WHITE_SPACE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        // Also the value that an INITIAL result is turned into by resolve below.
        return CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver){
        CSSValue result = super.resolve(value, styleResolver);
        // Compared with op_Equality against the shared INITIAL identifier; any other result,
        // keyword or not, is returned as the parser gave it.
        if (CSSValue.op_Equality(result, CssIdentifiers.INITIAL)) {
            result = defaultValue();
        }
        return result;
    }
}
