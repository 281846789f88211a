/*
 * Converts a max-width declaration value into a style token, taking the keyword none from its own
 * keyword table and refusing negative lengths. The inherited NumericFunctionParser does the
 * parsing, and convert only checks that result before returning it.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class MaxWidthProperty extends NumericFunctionParser {
    /**
     * Keyword table filled once in the static block and handed out by getKeywords; its only entry
     * is none.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "max-width";
    }
    
    @Override
    public Code getGrammar() {
        return Code.maxWidth;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return MaxWidthProperty.keywords;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        // The base parser builds the token first, so the sign check below runs only on its result;
        // when the cast yields null or the token is not one of the two length types, the token is
        // returned unchanged.
        final Token converted = super.convert(value, context);
        final CssValue cssValue = TypeHelper.cast(converted, CssValue.class);
        // negative lengths are not allowed
        if (cssValue != null && (TypeHelper.isInstanceOf(cssValue, IntegerLengthValue.class) || TypeHelper.isInstanceOf(cssValue, LengthValue.class)) && cssValue.getValue(cssValue.getUnit()) < 0.0f) {
            // Only strictly negative values fail: a length that reads -5 in its own unit throws
            // with its rendered text, while 0 passes.
            throw CssErrors.invalidPropertyValue(cssValue.render());
        }
        return converted;
    }
    
    static {
        MaxWidthProperty.keywords = new StringKeyMap<Token>();
        MaxWidthProperty.keywords.put("none", CssValues.Predefined.none);
    }
}
