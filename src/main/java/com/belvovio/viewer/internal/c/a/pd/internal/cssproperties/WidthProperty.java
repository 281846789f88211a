/*
 * Describes width: auto is the only keyword and the default, and the property is not inherited.
 * Resolution adds two checks around the fallback parser. When the document has a doctype, tokens
 * of two types must carry zero. After parsing, any length result below zero is rejected with
 * invalidPropertyValue.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;

public class WidthProperty extends FallbackNamedValueParser {
    /**
     * Holds only auto, filled once in the static block.
     */
    private static KeywordMap<CSSValue> keywords;

    static {
        keywords = new KeywordMap<CSSValue>(CSSValue.class);
        keywords.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "width";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.AUTO;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywords;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver styleResolver){
        // with a doctype, tokens of these types must be zero
        if (styleResolver.getDocument().getDoctype() != null) {
            // Without a doctype this check is skipped, so such tokens reach the parent parser
            // whatever their value.
            switch (value.getType()) {
                case 13:
                case 14:
                {
                    if (value.getFloat() != 0) {
                        // The error message carries the token's own text.
                        throw ParseErrors.invalidPropertyValue(value.toString());
                    }
                    break;
                }
                default:
                    break;
            }
        }

        // The doctype check runs before parsing, so a rejected token never reaches the parent
        // resolve.
        CSSValue result = super.resolve(value, styleResolver);

        PrimitiveValueBase number = TypeHelper.cast(result, PrimitiveValueBase.class);
        if (number != null) {
            // The value is read in its own unit, so only its sign matters: -5px or -1em throws,
            // zero and positive lengths pass, and results that are not lengths are not checked.
            if ((TypeHelper.isInstance(number, IntegerLengthValue.class) || TypeHelper.isInstance(number, LengthValue.class)) && number.getFloatValue(number.getPrimitiveType()) < 0) {
                throw ParseErrors.invalidPropertyValue(number.getCSSText());
            }
        }

        return result;
    }
}
