/*
 * Parses the inherited font-size-adjust value. It accepts the keyword "auto", which is also the
 * default, plus whatever the fallback parser accepts, with one extra check that limits which
 * length values pass.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class FontSizeAdjustProperty extends FallbackNamedValueParser {

    /**
     * A static table shared by all instances, filled once at class load with the single keyword
     * "auto".
     */
    private static  KeywordMap<CSSValue> keywords = new KeywordMap<CSSValue>(CSSValue.class);

    static
    {
        keywords.add("auto", CSSKeywords.CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "font-size-adjust";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.FONT_SIZE_ADJUST;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue parseValue(ComponentValue value, StyleResolver styleResolver) {
        // The base parser does the parsing; this method only decides whether to keep its result.
        CSSValue primitiveValue = super.parseValue(value, styleResolver);

        // Length values are rejected unless their primitive type is 1.
        if (primitiveValue.getCSSValueType() == 1 &&
                (((CSSPrimitiveValue)primitiveValue).getPrimitiveType() & 0xffff) != 23) {

            // Masking with 0xffff compares only the low 16 bits of each primitive type. Values of
            // primitive type 23 pass unchanged, and so do values that are not LengthValue
            // instances, because asType yields null for them. A LengthValue passes only when its
            // type is 1; otherwise ParseErrors.invalidValue is thrown with its CSS text.
            LengthValue lengthValue = TypeHelper.asType(primitiveValue, LengthValue.class);
            if (lengthValue != null && ((lengthValue.getPrimitiveType() & 0xffff) != 1))
                throw ParseErrors.invalidValue(lengthValue.getCSSText());

        }

        return primitiveValue;
    }
}
