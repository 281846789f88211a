/*
 * Converts a parsed 'height' value into a token by delegating to NumericFunctionParser, which gets
 * 'auto' as its one keyword through getFunctionValues. Lengths that resolve to a negative pixel
 * amount are then rejected. The keyword map is static, filled once when the class loads and shared
 * by every instance.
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
 * Height: the 'height' property
 * </p>
 */
public class HeightProperty extends NumericFunctionParser {
    /**
     * Keyword table handed to the parent parser; it holds a single entry, so 'auto' is the only
     * identifier supplied here.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("auto", CssValues.auto);
    }

    @Override
    public String getName() {
        return "height";
    }

    @Override
    public Code getGrammar() {
        return Code.height;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext context) {
        // The parent parses first; its token is returned unchanged unless it is a length.
        Token token = super.convert(value, context);
        CssValue cssValue = Casts.asType(token, CssValue.class);
        // Only IntegerLengthValue and LengthValue results are checked; keywords and other value
        // kinds pass through, and a null cast result also skips the check.
        if (cssValue != null && (Casts.isType(cssValue, IntegerLengthValue.class) || Casts.isType(cssValue, LengthValue.class))) {
            // The test is made in pixels, so a length giving -5 pixels is refused while 0 is
            // accepted.
            if (cssValue.toPixels(cssValue.getValue()) < 0) {
                throw CssErrors.invalidPropertyValue(cssValue.getText());
            }
        }
        return token;
    }
}
