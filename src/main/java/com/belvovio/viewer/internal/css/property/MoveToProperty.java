/*
 * Converts a move-to value. An identifier is normalised with Strings.normalize and matched against
 * the keywords normal and here; any other identifier becomes a keyword variant of its raw text.
 * Every other value type is refused.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.values2.KeywordValue;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class MoveToProperty extends IdentifierValueParser {
    /**
     * Keyword table shared by getKeywords and convert, built once in the static block.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "move-to";
    }
    
    @Override
    public Code getGrammar() {
        return Code.moveTo;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return MoveToProperty.keywords;
    }
    
    @Override
    public Token convert(final PropertyValue value, final CssContext context) {
        // Only the type handled by case 35 is accepted; for every other type the error from
        // unsupportedValueType is thrown here.
        switch (value.getType()) {
            case 35: {
                // a known keyword, otherwise any identifier
                final Token token = MoveToProperty.keywords.get(Strings.normalize(value.getRaw()));
                if (token != null) {
                    return token;
                }
                return KeywordValue.ofKeywordVariant(value.getRaw());
            }
            default: {
                throw this.unsupportedValueType(value.getType());
            }
        }
    }
    
    static {
        MoveToProperty.keywords = new StringKeyMap<Token>();
        MoveToProperty.keywords.put("normal", CssValues.Predefined.normal);
        MoveToProperty.keywords.put("here", CssValues.Predefined.here);
    }
}
