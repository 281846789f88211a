/*
 * Parses text-emphasis-position as a sequence of keywords: convert walks the operand chain,
 * converts each value with the inherited identifier parser against a four-keyword table, and
 * returns them all as one TokenList.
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

public class TextEmphasisPosition extends IdentifierValueParser {
    private static StringKeyMap<Token> keywordValues = new StringKeyMap<Token>();

    static
    {
        keywordValues.put("over", CssValues.Predefined.over);
        keywordValues.put("under", CssValues.Predefined.under);
        keywordValues.put("right", CssValues.Predefined.right);
        keywordValues.put("left", CssValues.Predefined.left);
    }

    @Override
    public String getName() {
        return "text-emphasis-position";
    }

    @Override
    public Code getGrammar() {
        return Code.textEmphasisPosition;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywordValues;
    }

    @Override
    public Token convert(PropertyValue data, CssContext context) {
        TokenList tokens = new TokenList();

        // The null test comes first, so a null input returns an empty list rather than failing;
        // for a chain of over then right, the list holds those two tokens in that order.
        while (data != null) {
            tokens.add(super.convert(data, context));
            data = data.getOperand();
        }

        return tokens;
    }


}
