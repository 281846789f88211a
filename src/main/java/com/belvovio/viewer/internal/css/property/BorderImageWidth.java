/*
 * Parses border-image-width as a list of values: convert walks the chain of values linked through
 * getOperand, runs the inherited numeric conversion on each one, and collects the results into a
 * single TokenList.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues.Predefined;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BorderImageWidth extends NumericFunctionParser {

    /**
     * Holds only 'auto', the one keyword this property adds on top of what the inherited numeric
     * parser handles.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("auto", Predefined.auto);
    }

    public BorderImageWidth() {
    }

    @Override()
    public String getName() {
        return "border-image-width";
    }

    @Override()
    public Code getGrammar() {
        return Code.BORDER_IMAGE_WIDTH;
    }

    @Override()
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override()
    public Token convert(PropertyValue value, CssContext context) {
        TokenList valueList = new TokenList();

        // Starts at the given value and follows getOperand until it is null, so a value with no
        // operand still yields a one-element list, and three linked widths yield a three-token
        // list in chain order.
        for (PropertyValue item = value; item != null; item = item.getOperand()) {
            valueList.add(super.convert(item, context));
        }

        return valueList;
    }
}
