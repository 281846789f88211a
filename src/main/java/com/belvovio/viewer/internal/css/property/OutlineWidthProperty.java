/*
 * Converts an outline-width value with the inherited NumericFunctionParser, which knows thin,
 * medium and thick as keywords, and then rejects negative numeric results. OutlineProperty also
 * consults this keyword table when sorting shorthand terms.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.ValueToken;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class OutlineWidthProperty extends NumericFunctionParser {
    /**
     * Filled once in the static block and returned by getKeywords.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "outline-width";
    }
    
    @Override
    public Code getGrammar() {
        return Code.outlineWidth;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return OutlineWidthProperty.keywords;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        final Token token = super.convert(value, context);
        // Only tokens whose code is 1 are cast to ValueToken and checked; tokens with any other
        // code are returned as the base parser built them.
        if (token.getCode() == 1) {
            final ValueToken valueToken = (ValueToken)token;
            // negative widths are not allowed
            if (valueToken.getKey() != 23 && valueToken.scale((short)1) < 0.0f) {
                throw CssErrors.invalidPropertyValue(token.render());
            }
        }
        return token;
    }
    
    static {
        OutlineWidthProperty.keywords = new StringKeyMap<Token>();
        OutlineWidthProperty.keywords.put("thin", CssValues.Predefined.thin);
        OutlineWidthProperty.keywords.put("medium", CssValues.Predefined.medium);
        OutlineWidthProperty.keywords.put("thick", CssValues.Predefined.thick);
    }
}
