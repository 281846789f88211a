/*
 * Expands the border-color shorthand into its four per-side longhands. applyValue turns the parsed
 * value into a token list and rejects more than four tokens. It pads shorter lists to exactly four
 * by repeating earlier entries. It then writes items 0 to 3 as top, right, bottom and left, each
 * with the same important flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class BorderColorProperty extends ShorthandParser {

    @Override
    public String getName() {
        return "border-color";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_COLOR;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver metrics, StyleDeclaration style, ComponentValue propertyValue, boolean important) {
        IGenericList<ComponentValue> list = CssValue.toList(propertyValue);

        // A fifth token is reported through the base class error, using that token's type.
        if (list.size() > 4) {
            throw unsupportedLexicalUnit(list.get_Item(4).getType());
        }

        // Padding follows the top-right-bottom-left fill rule. Two tokens "red blue" become red,
        // blue, red, blue, so bottom copies top and left copies right. With three tokens, right is
        // copied into left. Four tokens need nothing.
        switch (list.size()) {
            case 1:
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(0));
                break;
            case 2:
                list.addItem(list.get_Item(0));
                list.addItem(list.get_Item(1));
                break;
            case 3:
                list.addItem(list.get_Item(1));
                break;
        }

        style.setProperty("border-top-color", list.get_Item(0), important);
        style.setProperty("border-right-color", list.get_Item(1), important);
        style.setProperty("border-bottom-color", list.get_Item(2), important);
        style.setProperty("border-left-color", list.get_Item(3), important);
    }
}
