/*
 * Parses text-decoration-line, which can list several keywords: convert turns each value in an
 * operand chain into a token through the inherited identifier parser and gathers them into one
 * TokenList.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

public class TextDecorationLine extends IdentifierValueParser {
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static {
        keywordValues.put("none", CssValues.Predefined.none);
        keywordValues.put("underline", CssValues.Predefined.underline);
        keywordValues.put("overline", CssValues.Predefined.overline);
        keywordValues.put("line-through", CssValues.Predefined.lineThrough);
        keywordValues.put("blink", CssValues.Predefined.blink);
    }

    @Override
    public String getName() {
        return "text-decoration-line";
    }

    @Override
    public Code getGrammar() {
        return Code.textDecorationLine;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }

    @Override
    public Token convert(PropertyValue data, CssContext context) {
        TokenList tokens = new TokenList();
        // The first value is converted and dereferenced before any null check, so data must not be
        // null on entry; the loop ends when getOperand returns null. For a chain of underline then
        // line-through, the result is a list of those two tokens in that order.
        while (true) {
            tokens.add(super.convert(data, context));
            data = data.getOperand();
            if (data == null) {
                break;
            }
        }
        return tokens;
    }

}
