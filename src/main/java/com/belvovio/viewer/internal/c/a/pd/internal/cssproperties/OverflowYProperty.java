/*
 * Describes the non-inherited overflow-y property with a visible default, built the same way as
 * its horizontal counterpart. A class-wide table holds the four accepted keywords, and the strict
 * named-value base class parses against it. resolveValue maps an explicit inherit to the default
 * and forwards all other values to the base class.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleDeclarationBase;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.StrictNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Element;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class OverflowYProperty extends StrictNamedValueParser {
    /**
     * Populated by the static block when the class loads, and returned as-is by getNamedValues.
     */
    private static KeywordMap<CSSValue> KEYWORDS = new KeywordMap<>(CSSValue.class);

    @Override
    public String getName() {
        return "overflow-y";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.OVERFLOW_Y;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.VISIBLE;
    }

    static {
        KEYWORDS.put("visible", CssIdentifiers.VISIBLE);
        KEYWORDS.put("hidden", CssIdentifiers.HIDDEN);
        KEYWORDS.put("scroll", CssIdentifiers.SCROLL);
        KEYWORDS.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return KEYWORDS;
    }

    @Override
    public CSSValue resolveValue(Element element, StyleResolver resolver, String name, StyleDeclarationBase stylePath, CSSValue valueTempParam, int importance) {
        // The inherit keyword is answered with defaultValue(), so a declaration of inherit always
        // resolves to visible for this property. Any other value, including null, is left to the
        // base class.
        if (CSSValue.op_Equality(valueTempParam, CssIdentifiers.INHERIT)) {
            return defaultValue();
        }
        return super.resolveValue(element, resolver, name, stylePath, valueTempParam, importance);
    }
}
