/*
 * Converts a border-spacing value into a token list of exactly two entries. convert walks the
 * operand chain, converts each value through the inherited parser and rejects negative lengths. It
 * then duplicates a lone value and rejects more than two.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BorderSpacing extends com.belvovio.viewer.internal.c.a.cd.g.converters.InitialKeywordParser {
    public BorderSpacing() {
    }

    @Override
    public String getName() {
        return "border-spacing";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_SPACING;
    }

    @Override
    public Token convert(PropertyValue value, com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context) {
        ItemList tokens = new ItemList<>();

        // The loop body runs at least once, so value must be non-null on entry.
        do {
            Token token = super.convert(value, context);
            // Tokens that castTo cannot turn into a CssValue come back null and skip the length
            // check.
            CssValue cssValue = TypeHelper.castTo(token, CssValue.class);
            // negative lengths are not allowed
            if (cssValue != null && (TypeHelper.isInstanceOf(cssValue, IntegerLengthValue.class) || TypeHelper.isInstanceOf(cssValue, LengthValue.class)) && cssValue.scale(cssValue.getValue()) < 0.0F) {
                throw com.belvovio.viewer.internal.css.parser.CssErrors.invalidPropertyValue(cssValue.getText());
            }

            tokens.addItem(token);
            value = value.getOperand();
        } while (value != null);

        // Example: "4px" yields [4px, 4px], while "4px 8px" is kept as it is.
        if (tokens.size() == 1) {
            tokens.addItem(tokens.get_Item(0));
        }

        // Every value is converted and checked before the count. So in "1px 2px -3px" the negative
        // third length fails first with invalidPropertyValue rather than valueError.
        if (tokens.size() > 2) {
            throw this.valueError(((Token) tokens.get_Item(2)).toString());
        } else {
            return new com.belvovio.viewer.internal.css.style.values.TokenList(tokens);
        }
    }
}
