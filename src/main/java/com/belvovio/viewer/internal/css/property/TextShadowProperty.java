/*
 * Converts a 'text-shadow' value by walking its operand chain and converting each item by
 * position. The first two items go through the inherited NumericUnitParser. The third goes through
 * the same parser, or through the context's color converter when it has type 35. The fourth is
 * always treated as a color. A fifth item raises an error.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericUnitParser;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class TextShadowProperty extends NumericUnitParser {
    @Override
    public String getName() {
        return "text-shadow";
    }

    @Override
    public Code getGrammar() {
        return Code.textShadow;
    }

    @Override
    public Token convert(PropertyValue value, CssContext context) {
        TokenList tokens = new TokenList();
        PropertyValue token = value;
        PropertyValue current = null;
        // The loop assigns current before testing it and advances token at once, so the walk ends
        // when getOperand returns null; i counts the position.
        for (int i = 0; (current = token) != null; i++) {
            token = current.getOperand();

            if (i == 0) {
                // A type-35 first item ends the walk: 'none' gives a list holding only
                // CssValues.none, and any other such word fails with the whole value's raw text.
                if (35 == current.getType()) {
                    if (Strings.matches("none", current.getRaw(), (short) 3)) {
                        tokens.add(CssValues.none);
                        return tokens;
                    } else {
                        throw identifierError(value.getRaw());
                    }
                } else {

                    tokens.add(super.convert(current, context));
                }
            }
            // <length> offset-x | offset-y - mandatory components.
            else if (i == 1) {

                tokens.add(super.convert(current, context));
            }
            // blur radius <length>, or a color identifier.
            else if (i == 2) {
                if (35 == current.getType()) {
                    // The color converter is looked up by key from the context on each call.
                    tokens.add(context.getItemByKey(Code.color).convert(current, context));
                } else {

                    tokens.add(super.convert(current, context));
                }
            }
            // color
            else if (i == 3) {
                tokens.add(context.getItemByKey(Code.color).convert(current, context));
            } else {
                throw CssErrors.unsupportedUnit(value.getType());
            }
        }

        return tokens;
    }
}
