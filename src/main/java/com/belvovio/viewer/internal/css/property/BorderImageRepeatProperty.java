/*
 * Parses 'border-image-repeat' from a fixed table of four keywords and returns one token per value
 * node. convert follows the operand chain from the given node, converts each node with the
 * IdentifierValueParser base and collects the results in order into a TokenList.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

/**
 * Represents 'border-image-repeat' CSS property.
 **/
public class BorderImageRepeatProperty extends IdentifierValueParser {
    /**
     * Shared static table, filled once when the class initializes.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("stretch", CssValues.Predefined.stretch);
        keywords.put("repeat", CssValues.Predefined.repeat);
        keywords.put("round", CssValues.Predefined.round);
        keywords.put("space", CssValues.Predefined.space);
    }

    @Override
    public String getName() {
        return "border-image-repeat";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderImageRepeat;
    }

    /**
     * Gets the keywords of the identifier value.
     *
     * @return The keywords.
     */
    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    /**
     * For a chain like 'round stretch' the result holds two tokens; a null value gives an empty
     * list, and a single node still comes back wrapped in a list.
     */
    @Override
    public Token convert(PropertyValue value, CssContext context) {
        TokenList list = new TokenList();
        while (value != null) {
            list.add(super.convert(value, context));
            value = value.getOperand();
        }
        return list;
    }
}
