/*
 * Expands the border-width shorthand. applyProperty takes the value's argument terms and pads them
 * to four. It then sets the top, right, bottom and left width properties on the setter, passing
 * the same importance flag to each.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.markup.Code;

public class BorderWidthProperty extends CompositeValueParser {
    @Override
    public String getName() {
        return "border-width";
    }

    @Override
    public Code getGrammar() {
        return Code.BORDER_WIDTH;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter rootNode, PropertyValue term, boolean important) {
        IndexedTermList terms = ValueNode.getArguments(term);
        // Expand one to three values to the four sides: top, right, bottom, left
        switch (terms.size()) {
            case 1:
                // With one value, e.g. 2px, three copies are appended, giving [2px, 2px, 2px,
                // 2px].
                terms.addItem(terms.get_Item(0));
                terms.addItem(terms.get_Item(0));
                terms.addItem(terms.get_Item(0));
                break;
            case 2:
                // Two values, e.g. 1px 3px, become [1px, 3px, 1px, 3px], so the first pair
                // repeats.
                terms.addItem(terms.get_Item(0));
                terms.addItem(terms.get_Item(1));
                break;
            case 3:
                // Three values, e.g. 1px 2px 3px, become [1px, 2px, 3px, 2px], so left copies
                // right.
                terms.addItem(terms.get_Item(1));
                break;
        }
        if (terms.size() <= 4) {
            rootNode.setProperty("border-top-width", (PropertyValue) terms.get_Item(0), important);
            rootNode.setProperty("border-right-width", (PropertyValue) terms.get_Item(1), important);
            rootNode.setProperty("border-bottom-width", (PropertyValue) terms.get_Item(2), important);
            rootNode.setProperty("border-left-width", (PropertyValue) terms.get_Item(3), important);
            return;
        }
        // More than four values is an error, reported against the fifth term, the first one that
        // has no side to go to.
        throw tokenError((PropertyValue) terms.get_Item(4));
    }
}
