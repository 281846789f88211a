/*
 * Converts font-weight values to predefined tokens. convert dispatches on the value's type code:
 * integer weights map to one of nine number tokens, identifiers map to keyword tokens through the
 * static map, and type 12 maps to the initial-value token. Every other input throws, so convert
 * never returns null.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class FontWeight extends NumericFunctionParser {

    /**
     * 'initial' maps to the same token as 'normal', so an 'initial' identifier yields normal
     * rather than the initial-value token that type 12 gets.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("normal", Predefined.normal);
        keywords.put("bold", Predefined.bold);
        keywords.put("bolder", Predefined.bolder);
        keywords.put("lighter", Predefined.lighter);
        keywords.put("initial", Predefined.normal);
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    public FontWeight() {
    }


    @Override()
    public String getName() {
        return "font-weight";
    }

    @Override()
    public Code getGrammar() {
        return Code.FONT_WEIGHT;
    }

    @Override()
    public Token convert(PropertyValue value, CssContext context) {
        switch (value.getType()) {
            case 13:
                // numeric weight, only multiples of 100 are accepted
                switch (value.getIntValue()) {
                    case 100:
                        return Predefined.number100;
                    case 200:
                        return Predefined.number200;
                    case 300:
                        return Predefined.number300;
                    case 400:
                        return Predefined.number400;
                    case 500:
                        return Predefined.number500;
                    case 600:
                        return Predefined.number600;
                    case 700:
                        return Predefined.number700;
                    case 800:
                        return Predefined.number800;
                    case 900:
                        return Predefined.number900;
                    default:
                        // The error reports the type code 13, not the weight that was rejected.
                        throw CssErrors.unsupportedUnit(value.getType());
                }

            case 35:
                // The raw text is normalized before the lookup, but the error below is built from
                // the raw text as written.
                Token token = keywords.get(Strings.normalize(value.getRaw()));
                if (token == null) {
                    throw identifierError(value.getRaw());
                }
                return token;

            case 12:
                return Predefined.initialValue;

            default:
                // Only types 13, 35 and 12 are accepted, and the superclass conversion is never
                // called from this method.
                throw CssErrors.unsupportedUnit(value.getType());
        }
    }
}
