/*
 * Expands the padding shorthand into its four longhands. The value list is filled out to four
 * entries in top, right, bottom, left order by copying earlier entries, and a longer list is
 * rejected. Each entry then goes to the property setter under its longhand name with the caller's
 * important flag.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.markup.Code;

public class PaddingProperty extends CompositeValueParser {
    @Override
    public String getName() {
        return "padding";
    }

    @Override
    public Code getGrammar() {
        return Code.PADDING;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter propertySetter, PropertyValue value, boolean isImportantFlagSet) {
        IndexedTermList args = ValueNode.asList(value);
        // With two values, 1px 2px becomes 1px 2px 1px 2px; with three, 1px 2px 3px becomes 1px
        // 2px 3px 2px, so left copies right. Four values fall through unchanged.
        switch (args.size()) {
            case 1:
                // T R B L = args[0]
                args.addItem(args.get_Item(0));
                args.addItem(args.get_Item(0));
                args.addItem(args.get_Item(0));
                break;
            case 2:
                // T B = args[0], R L = args[1]
                args.addItem(args.get_Item(0));
                args.addItem(args.get_Item(1));
                break;
            case 3:
                // T = args[0], L R = args[1], B = args[2]
                args.addItem(args.get_Item(1));
                break;
        }

        // Checked after the switch, so for 1px 2px 3px 4px 5px the fifth entry is the one
        // reported.
        if (args.size() > 4) {
            throw tokenError((PropertyValue) args.get_Item(4));
        }

        propertySetter.setProperty("padding-top", (PropertyValue) args.get_Item(0), isImportantFlagSet);
        propertySetter.setProperty("padding-right", (PropertyValue) args.get_Item(1), isImportantFlagSet);
        propertySetter.setProperty("padding-bottom", (PropertyValue) args.get_Item(2), isImportantFlagSet);
        propertySetter.setProperty("padding-left", (PropertyValue) args.get_Item(3), isImportantFlagSet);
    }
}
