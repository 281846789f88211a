/*
 * Converts a box-shadow value into one flat token list by walking the term chain and dispatching
 * on each term's type. Type 0 terms become comma tokens, identifiers are matched against the
 * box-shadow keywords or else passed to the color converter, and other terms go through the
 * inherited numeric-function conversion. Type 12 ends the walk and yields the initial value.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Predefined;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;

public class BoxShadowProperty extends NumericFunctionParser {
    private static StringKeyMap<Token> keywords = new StringKeyMap<>();

    static {
        keywords.put("none", Predefined.none);
        keywords.put("inset", Predefined.inset);
    }

    @Override
    public String getName() {
        return "box-shadow";
    }

    @Override
    public Code getGrammar() {
        return Code.BOX_SHADOW;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue valueTerm, CssContext context) {
        PropertyValue term = valueTerm;
        TokenList list = new TokenList();
        while (term != null) {
            switch (term.getType()) {
                case 0:
                    // Type 0 terms are recorded as the comma token in the flat list.
                    list.add(Predefined.comma);
                    break;
                case 12:
                    // Returns at once and discards any tokens already gathered, so the result is
                    // the initial value alone.
                    return Predefined.initialValue;
                case 35:
                    // Identifiers are either box-shadow keywords or color names
                    Token value = keywords.get(Strings.normalize(term.getRaw()));
                    if (value != null) {
                        list.add(value);
                        break;
                    } else {
                        // Any identifier other than none or inset is delegated to the converter
                        // the context holds under the color code.
                        list.add(context.getItemByKey(Code.COLOR).convert(term, context));
                        break;
                    }
                default:
                    list.add(super.convert(term, context));
                    break;
            }
            term = term.getOperand();
        }
        return list;
    }
}
