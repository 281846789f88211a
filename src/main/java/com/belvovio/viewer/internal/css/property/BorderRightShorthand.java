/*
 * Splits a border-right shorthand value into color, style and width lists and sets the three
 * border-right longhands from them. Keyword maps come from the parsers registered in the context
 * under the border-top color, style and width codes. Each flattened token is routed by its type,
 * and a type 35 keyword goes to every list whose map contains it. A list left empty receives an
 * "initial" identifier, so all three longhands are set on every call.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

import java.util.Iterator;

public class BorderRightShorthand extends com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser {
    public BorderRightShorthand() {
    }

    @Override
    public String getName() {
        return "border-right";
    }

    @Override
    public com.belvovio.viewer.internal.markup.Code getGrammar() {
        return com.belvovio.viewer.internal.markup.Code.BORDER_RIGHT;
    }

    @Override
    public void applyProperty(com.belvovio.viewer.internal.c.a.cd.g.css.CssContext context, com.belvovio.viewer.internal.css.parser.PropertySetter setter, com.belvovio.viewer.internal.css.parser.PropertyValue value, boolean important) {
        // The casts require the context to hold these exact parser classes under the three codes;
        // any other class there raises ClassCastException.
        com.belvovio.viewer.internal.maps.StringKeyMap colors = ((com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser) context.getItemByKey(com.belvovio.viewer.internal.markup.Code.BORDER_TOP_COLOR)).functionValues();
        com.belvovio.viewer.internal.maps.StringKeyMap styles = ((com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser) context.getItemByKey(com.belvovio.viewer.internal.markup.Code.BORDER_TOP_STYLE)).functionValues();
        com.belvovio.viewer.internal.maps.StringKeyMap widths = ((NumericFunctionParser) context.getItemByKey(com.belvovio.viewer.internal.markup.Code.BORDER_TOP_WIDTH)).functionValues();
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList colorValues = new ItemList<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList styleValues = new ItemList<>();
        com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList widthValues = new ItemList<>();
        Iterator iterator = com.belvovio.viewer.internal.css.parser.ValueNode.flatten(value).iterator();

        // The outer loop never repeats: its body drains the iterator and then returns.
        while (true) {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.css.parser.PropertyValue token = (PropertyValue) iterator.next();
                // Token types not listed fall through the switch and are dropped from all three
                // lists.
                switch (token.getType()) {
                    // A type 12 token is offered to all three longhands at once.
                    case 12:
                        colorValues.addItem(token);
                        styleValues.addItem(token);
                        widthValues.addItem(token);
                        break;
                    // Types 13 through 23 count only toward the width.
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                        widthValues.addItem(token);
                        break;
                    // Type 27 counts only toward the color.
                    case 27:
                        colorValues.addItem(token);
                        break;
                    case 35:
                        // a keyword goes to every longhand whose keyword map knows it
                        String key = Strings.lowerCase(token.getRaw());
                        if (colors.get(key) != null) {
                            colorValues.addItem(token);
                        }

                        if (styles.get(key) != null) {
                            styleValues.addItem(token);
                        }

                        if (widths.get(key) != null) {
                            widthValues.addItem(token);
                        }
                }
            }

            // Example: if only the style map knows the single keyword given, color and width are
            // empty here. Each of them gets "initial", while style keeps the keyword.
            if (colorValues.isEmpty()) {
                colorValues.addItem(com.belvovio.viewer.internal.css.parser.ValueNode.identifier((String) null, "initial"));
            }

            if (styleValues.isEmpty()) {
                styleValues.addItem(com.belvovio.viewer.internal.css.parser.ValueNode.identifier((String) null, "initial"));
            }

            if (widthValues.isEmpty()) {
                widthValues.addItem(com.belvovio.viewer.internal.css.parser.ValueNode.identifier((String) null, "initial"));
            }

            // Each list is passed whole, and no count is checked here, so several tokens for one
            // longhand are left to setPropertyList to handle.
            this.setPropertyList(setter, "border-right-color", colorValues, important);
            this.setPropertyList(setter, "border-right-style", styleValues, important);
            this.setPropertyList(setter, "border-right-width", widthValues, important);
            return;
        }
    }
}
