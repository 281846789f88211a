/*
 * Expands the margin shorthand into margin-top, margin-right, margin-bottom and margin-left using
 * the one-to-four value rule. Each longhand is set with the given important flag.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.cssproperties;

import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.ComponentValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.cssparser.StyleDeclaration;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.IGenericList;

public class MarginShorthand extends com.belvovio.viewer.internal.c.a.pd.internal.propertybase.ShorthandProperty {
    @Override
    public String getName() {
        return "margin";
    }

    @Override
    public com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId getPrefixInfo() {
        return com.belvovio.viewer.internal.c.a.pd.internal.cssprefixes.PropertyId.MARGIN;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public void applyValue(final com.belvovio.viewer.internal.c.a.pd.internal.cascade.StyleResolver styleResolver, StyleDeclaration result, ComponentValue value, boolean important) {
        // The list is extended in place with addItem below, so after the switch indexes 0 to 3 are
        // read directly.
        IGenericList<ComponentValue> components = CssValue.toList(value);

        // expand to top, right, bottom, left
        switch (components.size()) {
            // One value: 5px becomes 5px 5px 5px 5px.
            case 1:
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(0));
                break;
            // Two values: 1px 2px becomes 1px 2px 1px 2px. Top is copied to bottom and right is
            // copied to left.
            case 2:
                components.addItem(components.get_Item(0));
                components.addItem(components.get_Item(1));
                break;
            // Three values: 1px 2px 3px copies right into left, giving 1px 2px 3px 2px.
            case 3:
                components.addItem(components.get_Item(1));
                break;
        }

        // Four values pass through the switch unchanged. A fifth token is reported through
        // tokenValue, and then no longhand is set.
        if (components.size() > 4) {
            throw tokenValue(components.get_Item(4));
        }

        result.setProperty("margin-top", components.get_Item(0), important);
        result.setProperty("margin-right", components.get_Item(1), important);
        result.setProperty("margin-bottom", components.get_Item(2), important);
        result.setProperty("margin-left", components.get_Item(3), important);
    }
}
