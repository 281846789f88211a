/*
 * Converts 'line-height' values through NumericFunctionParser and then applies two further steps:
 * an 'initial' token is swapped for the default value, and lengths that resolve to negative pixels
 * are rejected. The keyword table offers only 'normal', which is also the default, so both
 * 'initial' and 'normal' end up as CssValues.normal.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.core.html.rendering.css.lang.Casts;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Line height: the 'line-height' property
 * </p>
 */
public class LineHeightProperty extends NumericFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("normal", CssValues.normal);
    }

    @Override
    public String getName() {
        return "line-height";
    }

    @Override
    public Code getGrammar() {
        return Code.lineHeight;
    }

    /**
     * Used when the parent yields CssValues.initial; a subclass overriding this changes what
     * 'initial' resolves to.
     */
    public Token getDefaultValue() {
        return CssValues.normal;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext context) {
        Token token = super.convert(value, context);
        // This is an identity comparison, so only the shared CssValues.initial instance is
        // replaced, and the replacement happens before the negative check.
        if (token == CssValues.initial)
            return getDefaultValue();
        CssValue cssValue = Casts.asType(token, CssValue.class);
        // Only integer and general lengths are checked; plain numbers and keywords are returned as
        // parsed.
        if (cssValue != null && (Casts.isType(cssValue, IntegerLengthValue.class) || Casts.isType(cssValue, LengthValue.class))) {
            // A length equal to -2 pixels, for example, throws invalidPropertyValue with the
            // value's text, while zero is allowed.
            if (cssValue.toPixels(cssValue.getValue()) < 0) {
                throw CssErrors.invalidPropertyValue(cssValue.getText());
            }
        }
        return token;
    }
}
