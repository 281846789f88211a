/*
 * Expands the 'border-image' shorthand into the source, slice, width, outset and repeat longhands.
 * applyProperty walks the flattened value once and routes each item by its type code. Some types
 * go straight to a list, while types 13 to 23 are placed by their position in the value. Type 35
 * is matched against the keyword maps of the longhand parsers held by the CssContext, and a type 4
 * item claims the following item as a width. Unknown types, unmatched keywords and a type 4 item
 * with no valid follower raise the error built by unknownError.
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
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

/**
 * Represents 'border-image' CSS property.
 **/
public class BorderImageProperty extends CompositeValueParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-image";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderImage;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter rule, PropertyValue value, boolean important) {
        // The four maps come from whatever parsers the context holds for these codes; a parser of
        // another type fails the cast.
        StringKeyMap<Token> sourceKeywords = ((IdentifierValueParser) context.getItemByKey(Code.BorderImageSource)).getKeywords();
        StringKeyMap<Token> sliceKeywords = ((NumericFunctionParser) context.getItemByKey(Code.BorderImageSlice)).getKeywords();
        StringKeyMap<Token> widthKeywords = ((NumericFunctionParser) context.getItemByKey(Code.BorderImageWidth)).getKeywords();
        StringKeyMap<Token> repeatKeywords = ((IdentifierValueParser) context.getItemByKey(Code.BorderImageRepeat)).getKeywords();
        ItemList<PropertyValue> sources = new ItemList<PropertyValue>();
        ItemList<PropertyValue> slices = new ItemList<PropertyValue>();
        ItemList<PropertyValue> widths = new ItemList<PropertyValue>();
        ItemList<PropertyValue> outsets = new ItemList<PropertyValue>();
        ItemList<PropertyValue> repeats = new ItemList<PropertyValue>();
        // Position of the current value; a bare number goes to slice, width or outset by its position
        int i = 1;
        ChunkIterator ie = ValueNode.toList(value).iterator();
        while (ie.hasNext()) {
            PropertyValue item = (PropertyValue) ie.next();
            switch (item.getType()) {
                // A type 12 item is added to all five lists, so it reaches every longhand.
                case 12:
                    sources.addItem(item);
                    slices.addItem(item);
                    widths.addItem(item);
                    outsets.addItem(item);
                    repeats.addItem(item);
                    break;
                case 24:
                    sources.addItem(item);
                    break;
                case 27:
                    sources.addItem(item);
                    break;
                // The type 4 item itself is stored nowhere. The next item must be of type 13 to 23
                // and goes to widths; anything else, or reaching the end, raises an error.
                case 4: {
                    if (!ie.hasNext())
                        throw unknownError(item.getType());
                    // The next item is consumed within the same iteration, so the counter rises
                    // once for the pair and the items after it are counted one place lower.
                    item = (PropertyValue) ie.next();
                    switch (item.getType()) {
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
                            widths.addItem(item);
                            break;
                        default:
                            throw unknownError(item.getType());
                    }
                    break;
                }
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
                    // For a source followed by three items of type 13 to 23, i is 2, 3 and 4,
                    // sending them to slices, widths and outsets; such an item at position 1 or
                    // past 4 goes to no list and raises no error.
                    if (i == 2) {
                        slices.addItem(item);
                    }
                    else if (i == 3) {
                        widths.addItem(item);
                    }
                    else if (i == 4) {
                        outsets.addItem(item);
                    }
                    break;
                case 35:
                    // The checks are chained, so a keyword goes only to the first map holding it,
                    // tried as source, slice, width, then repeat; a keyword in no map raises an
                    // error.
                    String ident = Strings.normalize(item.getRaw());
                    if (sourceKeywords.get(ident) != null) {
                        sources.addItem(item);
                    }
                    else if (sliceKeywords.get(ident) != null) {
                        slices.addItem(item);
                    }
                    else if (widthKeywords.get(ident) != null) {
                        widths.addItem(item);
                    }
                    else if (repeatKeywords.get(ident) != null) {
                        repeats.addItem(item);
                    }
                    else {
                        throw unknownError(item.getType());
                    }
                    break;
                default:
                    throw unknownError(item.getType());
            }
            // The counter starts at 1 and counts loop iterations, not items read.
            i = i + 1;
        }
        // No 'initial' defaults are added here, so a list may reach setPropertyList empty.
        setPropertyList(rule, "border-image-source", sources, important);
        setPropertyList(rule, "border-image-slice", slices, important);
        setPropertyList(rule, "border-image-width", widths, important);
        setPropertyList(rule, "border-image-outset", outsets, important);
        setPropertyList(rule, "border-image-repeat", repeats, important);
    }
}
