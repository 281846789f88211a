/*
 * Expands a 'border-bottom' shorthand into border-bottom-color, border-bottom-style and
 * border-bottom-width. applyProperty flattens the value into a list of items. It sorts each item
 * into a color, style or size list, either by its type code or, for type 35, by which keyword maps
 * hold its normalized text. The keyword maps are read from the parsers that the CssContext holds
 * under Code.Color, Code.BorderStyle and Code.BorderWidth, so the class keeps no state of its own.
 * Any list left empty gets an 'initial' node before the three lists go to setPropertyList.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import java.util.Iterator;

/**
 * Represents 'border-bottom' CSS property.
 **/
public class BorderBottomProperty extends CompositeValueParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-bottom";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderBottom;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter rule, PropertyValue value, boolean important) {
        // The casts assume the context holds parsers of exactly these types under these codes; any
        // other type fails here with a ClassCastException before any list is built.
        StringKeyMap<Token> color = ((IdentifierValueParser) context.getItemByKey(Code.Color)).getKeywords();
        StringKeyMap<Token> style = ((IdentifierValueParser) context.getItemByKey(Code.BorderStyle)).getKeywords();
        StringKeyMap<Token> width = ((NumericFunctionParser) context.getItemByKey(Code.BorderWidth)).getKeywords();
        ItemList<PropertyValue> borderColors = new ItemList<PropertyValue>();
        ItemList<PropertyValue> borderStyles = new ItemList<PropertyValue>();
        ItemList<PropertyValue> borderSizes = new ItemList<PropertyValue>();
        Iterator iterator = ValueNode.toList(value).iterator();
        while (iterator.hasNext()) {
            PropertyValue item = (PropertyValue) iterator.next();
            // Items are routed by type code and keep their input order within each list; a type
            // with no case below is skipped without error.
            switch (item.getType()) {
                case 35:
                    String ident = Strings.normalize(item.getRaw());
                    // The three checks are independent, so a keyword found in several maps is
                    // added to every matching list, and one found in none is dropped silently.
                    if (color.get(ident) != null) {
                        borderColors.addItem(item);
                    }
                    if (style.get(ident) != null) {
                        borderStyles.addItem(item);
                    }
                    if (width.get(ident) != null) {
                        borderSizes.addItem(item);
                    }
                    break;
                // Every item of type 13 to 23 goes to the size list without any keyword check.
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
                    borderSizes.addItem(item);
                    break;
                case 27:
                    borderColors.addItem(item);
                    break;
                // A type 12 item is copied into all three lists, so it reaches every longhand.
                case 12:
                    borderColors.addItem(item);
                    borderStyles.addItem(item);
                    borderSizes.addItem(item);
                    break;
            }
        }
        // Filling empty lists keeps every longhand set: a value holding only one color item leaves
        // style and width each with a single 'initial' node.
        if (borderColors.isEmpty()) {
            borderColors.addItem(ValueNode.create(null, "initial"));
        }
        if (borderStyles.isEmpty()) {
            borderStyles.addItem(ValueNode.create(null, "initial"));
        }
        if (borderSizes.isEmpty()) {
            borderSizes.addItem(ValueNode.create(null, "initial"));
        }
        setPropertyList(rule, "border-bottom-color", borderColors, important);
        setPropertyList(rule, "border-bottom-style", borderStyles, important);
        setPropertyList(rule, "border-bottom-width", borderSizes, important);
    }
}
