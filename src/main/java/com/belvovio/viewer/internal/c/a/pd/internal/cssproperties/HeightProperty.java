/*
 * Describes the non-inherited height property, whose only keyword is auto, which is also its
 * default. resolve lets the base parser interpret the value and then rejects a resolved length
 * below zero. It does this by throwing invalidPropertyValue with the value's CSS text, so negative
 * heights fail at parse time.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.FallbackNamedValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.LengthValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssvalue.PrimitiveValueBase;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSKeywords.CssIdentifiers;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.helpers.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.TypeHelper;

public class HeightProperty extends FallbackNamedValueParser {
    /**
     * Only auto is listed here. How other input is read is left to the base parser.
     */
    private static KeywordMap<CSSValue> keywords = new KeywordMap<>(CSSValue.class);

    static {
        keywords.put("auto", CssIdentifiers.AUTO);
    }

    @Override
    public String getName() {
        return "height";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.HEIGHT;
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

    // Negative lengths are not allowed for height
    @Override
    public CSSValue resolve(ComponentValue cv, StyleResolver input) {
        CSSValue value = super.resolve(cv, input);
        PrimitiveValueBase primitive = TypeHelper.<PrimitiveValueBase>cast(value, PrimitiveValueBase.class);
        // Only IntegerLengthValue and LengthValue results are checked, each in its own primitive
        // type, so no unit conversion happens. A length such as -10px throws, while 0 passes
        // because the test is strictly below zero. Results that are not lengths are returned as
        // the base produced them.
        if (primitive != null && (TypeHelper.isInstance(primitive, IntegerLengthValue.class) || TypeHelper.isInstance(primitive, LengthValue.class)) && primitive.getFloatValue(primitive.getPrimitiveType()) < 0.0F) {
            throw ParseErrors.invalidPropertyValue(primitive.getCSSText());
        }
        return value;
    }
}
