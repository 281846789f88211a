/*
 * Expands the 'border-color' shorthand into the four edge colors. applyProperty flattens the value
 * to a list and rejects more than four items. It pads a shorter list to four by copying earlier
 * items, then sets top, right, bottom and left from positions 0 to 3.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

/**
 * Represents 'border-color' CSS property.
 **/
public class BorderColorProperty extends CompositeValueParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-color";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderColor;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter rule, PropertyValue value, boolean important) {
        IndexedTermList items = ValueNode.toList(value);
        // A fifth item raises the error built from that item's type, and no longhand is set.
        if (items.size() > 4) {
            throw unknownError(((PropertyValue) items.get_Item(4)).getType());
        }
        switch (items.size()) {
            // One item is appended three times, so all four edges share it.
            case 1: {
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(0));
                break;
            }
            // Two items become [a, b, a, b]: for 'red blue', top and bottom get red and right and
            // left get blue.
            case 2: {
                items.addItem(items.get_Item(0));
                items.addItem(items.get_Item(1));
                break;
            }
            // Three items [a, b, c] gain b as the fourth, so left copies right.
            case 3: {
                items.addItem(items.get_Item(1));
                break;
            }
        }
        rule.setProperty("border-top-color", (PropertyValue) items.get_Item(0), important);
        rule.setProperty("border-right-color", (PropertyValue) items.get_Item(1), important);
        rule.setProperty("border-bottom-color", (PropertyValue) items.get_Item(2), important);
        rule.setProperty("border-left-color", (PropertyValue) items.get_Item(3), important);
    }
}
