/*
 * Parses the inherited font-style keyword, accepting the names in its table (normal, italic and
 * oblique), with normal as the default.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;

public class FontStyleProperty extends StrictNamedValueParser {
    /**
     * One table for all instances, filled at class load with lowercase keys and returned by
     * getNamedValues.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);
    static{
        keywords.add("normal", CSSKeywords.CssIdentifiers.NORMAL);
        keywords.add("italic", CSSKeywords.CssIdentifiers.ITALIC);
        keywords.add("oblique", CSSKeywords.CssIdentifiers.OBLIQUE);
    }

    @Override
    public String getName() {
        return "font-style";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_STYLE;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NORMAL;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(ComponentValue value, StyleResolver styleResolver) {
        CSSValue primitiveValue = super.parseValue(value, styleResolver);
        // The initial keyword is replaced here by the default, so a parsed font-style of initial
        // comes back as NORMAL rather than as the initial keyword.
        if (CSSValue.op_Equality(primitiveValue, CSSKeywords.CssIdentifiers.INITIAL)) {
            return defaultValue();
        }
        return primitiveValue;
    }
}
