/*
 * Parses 'border-image-slice', whose only keyword is 'fill', and turns a chain of value nodes into
 * a TokenList. convert walks the chain through getOperand, passes each node to the
 * NumericFunctionParser base's convert and keeps the results in chain order.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;

/**
 * Represents 'border-image-slice' CSS property.
 **/
public class BorderImageSliceProperty extends NumericFunctionParser {
    /**
     * One static table shared by every instance, holding only 'fill'.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("fill", CssValues.Predefined.fill);
    }

    @Override
    public String getName() {
        return "border-image-slice";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderImageSlice;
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
     * Each node is converted on its own, so a chain of four numbers followed by 'fill' yields five
     * tokens, and a null value yields an empty list.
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
