/*
 * Expands the padding shorthand into the four physical padding properties. applyValue splits the
 * component into a list and fills it out to four entries by copying earlier sides. It rejects a
 * fifth entry, then sets padding-top, padding-right, padding-bottom and padding-left on the
 * declaration in that order, each with the same importance flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.csscolor.ShorthandParser;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId;

public class PaddingProperty extends ShorthandParser {
    @Override
    public String getName() {
        return "padding";
    }

    @Override
    public PropertyId getPrefixInfo() {
        return PropertyId.PADDING;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(StyleResolver resolver, StyleDeclaration stylePath, ComponentValue cont, boolean important) {
        // The switch below appends copies to this list in place, so later indexes read the entries
        // added earlier.
        IGenericList<ComponentValue> values = CssValue.toList(cont);
        // Expand one to three values into top, right, bottom, left
        switch (values.size()) {
            case 1: {
                // One value is copied three times, so "5px" sets top, right, bottom and left all
                // to 5px.
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(0));
                break;
            }
            case 2: {
                // Two values give the list v0 v1 v0 v1, so "1px 2px" sets top and bottom to 1px,
                // and right and left to 2px.
                values.addItem(values.get_Item(0));
                values.addItem(values.get_Item(1));
                break;
            }
            case 3: {
                // With three values the second is reused for left, so "1px 2px 3px" sets left to
                // 2px.
                values.addItem(values.get_Item(1));
                break;
            }
            case 4: {
                break;
            }
        }
        // Five or more values are untouched by the switch. The first extra one is reported as
        // invalid before any longhand is set.
        if (values.size() > 4) {
            throw invalidValue(values.get_Item(4));
        }
        // Indexes 0 to 3 map to top, right, bottom and left.
        stylePath.setProperty("padding-top", values.get_Item(0), important);
        stylePath.setProperty("padding-right", values.get_Item(1), important);
        stylePath.setProperty("padding-bottom", values.get_Item(2), important);
        stylePath.setProperty("padding-left", values.get_Item(3), important);
    }
}
