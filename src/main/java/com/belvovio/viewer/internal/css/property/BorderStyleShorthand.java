/*
 * Expands the border-style shorthand into the four side style longhands, using the one-to-four
 * value pattern. The flattened list is padded in place to top, right, bottom, left order, and each
 * entry is passed to setter.setProperty on its own.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public class BorderStyleShorthand extends com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser {
    public BorderStyleShorthand() {
    }

    @Override
    public String getName() {
        return "border-style";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_STYLE;
    }

    @Override
    public void applyProperty(com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context, com.belvovio.viewer.internal.css.parser.PropertySetter setter, com.belvovio.viewer.internal.css.parser.PropertyValue value, boolean important) {
        IndexedTermList styles = com.belvovio.viewer.internal.css.parser.ValueNode.flatten(value);
        // expand to top, right, bottom, left
        switch (styles.size()) {
            // One value is copied to every side, so [solid] becomes [solid, solid, solid, solid].
            case 1:
                styles.addItem(styles.get_Item(0));
                styles.addItem(styles.get_Item(0));
                styles.addItem(styles.get_Item(0));
                break;
            // With two values, bottom repeats top and left repeats right, so [solid, dashed]
            // becomes [solid, dashed, solid, dashed].
            case 2:
                styles.addItem(styles.get_Item(0));
                styles.addItem(styles.get_Item(1));
                break;
            // With three values, left repeats the second entry, which is the right side.
            case 3:
                styles.addItem(styles.get_Item(1));
                break;
            default:
                break;
        }

        // Four values pass through unchanged, and a fifth is reported through tokenError.
        if (styles.size() > 4) {
            throw this.tokenError((PropertyValue) styles.get_Item(4));
        } else {
            setter.setProperty("border-top-style", (PropertyValue) styles.get_Item(0), important);
            setter.setProperty("border-right-style", (PropertyValue) styles.get_Item(1), important);
            setter.setProperty("border-bottom-style", (PropertyValue) styles.get_Item(2), important);
            setter.setProperty("border-left-style", (PropertyValue) styles.get_Item(3), important);
        }
    }
}
