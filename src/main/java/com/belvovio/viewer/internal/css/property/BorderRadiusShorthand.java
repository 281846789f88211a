/*
 * Expands the border-radius shorthand into the four corner longhands. applyProperty flattens the
 * value and splits its tokens at a type 4 separator into a horizontal and a vertical radius list.
 * It pads each list through expandToFour, then sets top-left, top-right, bottom-right and
 * bottom-left in that order. Each corner takes the item at the same index from both lists. Without
 * a separator, each corner gets only its horizontal radius.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.css.parser.PropertyValue;

import java.util.Iterator;

public class BorderRadiusShorthand extends com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser {
    public BorderRadiusShorthand() {
    }

    @Override
    public String getName() {
        return "border-radius";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_RADIUS;
    }

    @Override
    public void applyProperty(com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context, com.belvovio.viewer.internal.css.parser.PropertySetter setter, com.belvovio.viewer.internal.css.parser.PropertyValue value, boolean important) {
        // Tokens before the separator collect here, since target starts on this list.
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList horizontal = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList vertical = new com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList parts = com.belvovio.viewer.internal.css.parser.ValueNode.flatten(value);
        // target is switched to vertical only once; comparing it against vertical is how a
        // repeated separator is detected.
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList target = horizontal;
        Iterator iterator = parts.iterator();

        while (iterator.hasNext()) {
            com.belvovio.viewer.internal.css.parser.PropertyValue token = (PropertyValue) iterator.next();
            // a separator token (type 4) starts the vertical radii; a second one is an error
            if (token.getType() == 4) {
                if (target == vertical) {
                    throw this.unknownError(token.getType());
                }

                // The separator token itself is added to neither list.
                target = vertical;
            } else {
                target.addItem(token);
            }
        }

        // Indices 0 to 3 are read below, so a list must hold four items by then. vertical is
        // expanded only when it received tokens, which leaves it empty for a value with no
        // separator.
        horizontal = this.expandToFour(horizontal, PropertyValue.class);
        if (vertical.size() != 0) {
            vertical = this.expandToFour(vertical, PropertyValue.class);
        }

        // Example: "10px 20px / 5px" gives horizontal [10px, 20px] and vertical [5px] before
        // expansion. Each corner then receives a two-item list made of its horizontal and its
        // vertical radius.
        if (vertical.size() != 0) {
            this.setPropertyList(setter, "border-top-left-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(0), (PropertyValue) vertical.get_Item(0)}), important);
            this.setPropertyList(setter, "border-top-right-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(1), (PropertyValue) vertical.get_Item(1)}), important);
            this.setPropertyList(setter, "border-bottom-right-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(2), (PropertyValue) vertical.get_Item(2)}), important);
            this.setPropertyList(setter, "border-bottom-left-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(3), (PropertyValue) vertical.get_Item(3)}), important);
        } else {
            // With no vertical part, each corner gets a one-item list holding only its horizontal
            // radius.
            this.setPropertyList(setter, "border-top-left-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(0)}), important);
            this.setPropertyList(setter, "border-top-right-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(1)}), important);
            this.setPropertyList(setter, "border-bottom-right-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(2)}), important);
            this.setPropertyList(setter, "border-bottom-left-radius", com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2.asList(new PropertyValue[]{(PropertyValue) horizontal.get_Item(3)}), important);
        }

    }
}
