/*
 * Expands the border-style shorthand of one to four tokens into the side longhands top, right,
 * bottom and left, each written directly with style.setProperty.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class BorderStyleProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_STYLE;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration style, ComponentValue value, boolean important) {
        IGenericList valueList = CssValue.toList(value);
        // Missing sides are filled by copying earlier entries, so the list ends up with four
        // items. One token a gives a a a a, two tokens a b give a b a b, and three tokens a b c
        // give a b c b. Four tokens are left unchanged.
        switch (valueList.size()) {
            case 1:
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(0));
                break;
            case 2:
                valueList.addItem(valueList.get_Item(0));
                valueList.addItem(valueList.get_Item(1));
                break;
            case 3:
                valueList.addItem(valueList.get_Item(1));
                break;
        }
        // Lists longer than four match no case in the switch and fail here on the fifth token.
        if (valueList.size() > 4) {
            throw invalidToken((ComponentValue) valueList.get_Item(4));
        }
        // Indices 0 to 3 map to top, right, bottom and left. For "solid dashed", top and bottom
        // become solid and right and left become dashed.
        style.setProperty("border-top-style", (ComponentValue) valueList.get_Item(0), important);
        style.setProperty("border-right-style", (ComponentValue) valueList.get_Item(1), important);
        style.setProperty("border-bottom-style", (ComponentValue) valueList.get_Item(2), important);
        style.setProperty("border-left-style", (ComponentValue) valueList.get_Item(3), important);
    }
}
