/*
 * Declares the non-inherited max-height property, with a NONE default and none as its only
 * keyword, and adds a check after the base class parse that rejects negative lengths. Such values
 * are rejected with the exception built by ParseErrors rather than being returned.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;

public class MaxHeightProperty extends FallbackNamedValueParser {
    private static KeywordMap<CSSValue> keywordValues;

    @Override
    public String getName() {
        return "max-height";
    }

    @Override
    public PropertyId getPropertyId() {
        return PropertyId.MaxHeight;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CSSValue defaultValue() {
        return CSSKeywords.CssIdentifiers.NONE;
    }

    @Override
    public KeywordMap<CSSValue> getNamedValues() {
        return keywordValues;
    }

    @Override
    public CSSValue resolve(ComponentValue value, StyleResolver resolver) {
        // The base class parse runs first; the check below only inspects its result, and the
        // result is returned unchanged when it passes.
        CSSValue cssValue = super.resolve(value, resolver);

        // Negative lengths are not allowed
        PrimitiveValueBase primitiveValue = TypeHelper.cast(cssValue, PrimitiveValueBase.class);
        // A null cast result, as for a value that is not a primitive, skips the check entirely.
        if (primitiveValue != null) {
            // Only integer and general length values are tested, each read in its own unit, so the
            // sign test needs no conversion. For example, -10px reads as -10 and throws with its
            // CSS text, while 0px passes because the test is strictly below zero. Other primitive
            // types pass unchanged.
            if ((TypeHelper.isInstanceOf(primitiveValue, IntegerLengthValue.class) ||
                    TypeHelper.isInstanceOf(primitiveValue, LengthValue.class)) &&
                    primitiveValue.getFloatValue(primitiveValue.getPrimitiveType()) < 0)
                throw ParseErrors.invalidPropertyValue(primitiveValue.getCSSText());
        }

        return cssValue;
    }

    static {
        keywordValues = new KeywordMap<CSSValue>(CSSValue.class);
        keywordValues.put("none", CSSKeywords.CssIdentifiers.NONE);
    }
}
