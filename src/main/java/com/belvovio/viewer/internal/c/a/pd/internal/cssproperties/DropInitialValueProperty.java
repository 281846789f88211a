/*
 * Defines the non-inherited drop-initial-value property on the fallback named-value parser base,
 * whose only keyword, initial, is also its initial value. resolve narrows what the superclass
 * accepts. A result of CSS value type 1 is treated as a primitive and passes only if its primitive
 * type is 23 or its low 16 bits equal 1. Any other type-1 result throws the error that tokenValue
 * builds from the original component value, while results of other value types pass through
 * untouched.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;

public class DropInitialValueProperty extends FallbackNamedValueParser {

    /**
     * Shared by all instances and filled once by the static block.
     */
    private static KeywordMap<CSSValue> keywordValues = new KeywordMap<CSSValue>(CSSValue.class);

    @Override
    public String getName() {
        return "drop-initial-value";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.DROP_INITIAL_VALUE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.INITIAL;
    }

    static {
        // The single keyword. Any non-keyword input is left to the superclass and then checked in
        // resolve.
        keywordValues.put("initial", CssIdentifiers.INITIAL);
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        CSSValue result = super.resolve(value, resolver);
        // The cast below relies on every type-1 result being a CSSPrimitiveValue.
        if (result.getCSSValueType() == 1) {
            // Primitive values other than type 23 must be plain numbers
            CSSPrimitiveValue primitive = (CSSPrimitiveValue) result;
            if (primitive.getPrimitiveType() == 23) {
                return result;
            }
            // Masking keeps the low 16 bits. A primitive type of 0x10001 passes because 0x10001 &
            // 0xFFFF is 1, while 0x10002 gives 2 and throws.
            if ((primitive.getPrimitiveType() & 0xFFFF) != 1) {
                // The exception is built from the original component value, not from the resolved
                // result.
                throw tokenValue(value);
            }
        }
        return result;
    }

}
