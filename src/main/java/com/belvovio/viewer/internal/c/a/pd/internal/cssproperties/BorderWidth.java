/*
 * Expands the border-width shorthand into the four per-side width longhands, in top, right,
 * bottom, left order. It first pads one to three values out to four, and rejects more than four.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class BorderWidth extends ShorthandParser {
    @Override
    public String getName() {
        return "border-width";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.BORDER_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration dic, ComponentValue propertyValue, boolean important) {
        // Copies are appended to this list in place, so after the switch, indices 0 to 3 hold top,
        // right, bottom and left for any input of one to four values.
        IGenericList<ComponentValue> components = CssValue.toList(propertyValue);
        switch (components.size()) {
            // One value: "2px" is repeated to 2px 2px 2px 2px, so all sides match.
            case 1:
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                break;
            // Two values: "1px 2px" becomes 1px 2px 1px 2px, so top and bottom share the first,
            // and right and left share the second.
            case 2:
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(1));
                break;
            // Three values: left copies right, so "1px 2px 3px" ends as 1px 2px 3px 2px.
            case 3:
                components.addItem(components.get_Item(1));
                break;
        }
        // A fifth component is reported as the unexpected one; a list of exactly four falls
        // through the switch unchanged.
        if (components.size() > 4)
            throw unexpectedComponent(components.get_Item(4));

        // The same important flag goes to all four longhands, so a shorthand marked important
        // makes every side important.
        dic.setProperty("border-top-width", components.get_Item(0), important);
        dic.setProperty("border-right-width", components.get_Item(1), important);
        dic.setProperty("border-bottom-width", components.get_Item(2), important);
        dic.setProperty("border-left-width", components.get_Item(3), important);
    }
}
