/*
 * Parses text-shadow into a CSSValueList by walking a linked chain of tokens through getNext. A
 * position counter decides how each token is read. Length positions go to the numeric-unit base
 * resolve, and color positions go to the resolver's color property parser. The property is
 * inherited and defaults to none.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ParseErrors;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.NumericUnitParser;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.css.constants.CssIdentifiers;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class TextShadowProperty extends NumericUnitParser {

    @Override
    public String getName() {
        return "text-shadow";
    }

    @Override
    public PropertyId prefixInfo() {
        return PropertyId.TEXT_SHADOW;
    }

    @Override
    public boolean isInherited() {
        return true;
    }

    @Override
    public CSSValue defaultValue() {
        return CssIdentifiers.NONE;
    }

    @Override
    public CSSValue resolve(ComponentValue token, StyleResolver styleResolver) {
        CSSValueList values = new CSSValueList();
        ComponentValue temp = token;
        int idx = 0;
        // Example: three tokens whose third has type 35 yield two lengths and a color. Four tokens
        // yield three lengths, where the third is not type 35, followed by a color. A null
        // starting token skips the loop and returns an empty list.
        while (temp != null) {
            switch (idx) {
                case 0:
                    // At position 0, a type-35 token must match none, or keywordValue throws with
                    // the first token's text. A match returns a list holding only NONE, so any
                    // tokens after it are never read.
                    if (35 == temp.getType()) {
                        if (!StringHelper.matchesKeyword("none", temp.getText(), (short) 5)) {
                            throw keywordValue(token.getText());
                        }
                        values.add(CssIdentifiers.NONE);
                        return values;
                    }
                    //Expects a <length>
                    values.add(super.resolve(temp, styleResolver));
                    break;
                case 1:
                    //Expects a <length>
                    values.add(super.resolve(temp, styleResolver));
                    break;
                case 2:
                    // Position 2 is ambiguous: a type-35 token is taken as the color, and anything
                    // else as a third length.
                    if (35 == temp.getType()) {
                        values.add(styleResolver.getPropertyByKey(PropertyId.COLOR).resolve(temp, styleResolver));
                    } else {
                        //Expects a <length>
                        values.add(super.resolve(temp, styleResolver));
                    }
                    break;
                case 3:
                    //Expects a <color>
                    values.add(styleResolver.getPropertyByKey(PropertyId.COLOR).resolve(temp, styleResolver));
                    break;
                default:
                    // A fifth token throws, so at most four values are accepted.
                    throw ParseErrors.invalidToken(token.getType());
            }
            // Moving to the next token before incrementing idx keeps the position in step with how
            // many tokens have been consumed.
            temp = temp.getNext();
            idx++;
        }
        return values;
    }
}
