/*
 * Splits the text-decoration shorthand into its three longhands. applyProperty borrows the keyword
 * tables of the parsers registered for color, style and line, walks each value of the declaration
 * and sorts it into one of three lists. It then hands each list to setPropertyList under the
 * longhand's name, color first, then style, then line, with the same important flag.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;

public class TextDecoration extends CompositeValueParser {
    @Override
    public String getName() {
        return "text-decoration";
    }

    @Override
    public Code getGrammar() {
        return Code.textDecoration;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter setter, PropertyValue data, boolean important) {

        // The parsers registered under these three codes must be IdentifierValueParser instances,
        // or the cast throws ClassCastException before any value is read.
        final StringKeyMap<Token> textColorKeywords =
                ((IdentifierValueParser) context.getItemByKey(Code.textDecorationColor)).getKeywords();

        final StringKeyMap<Token> decoStyleKeyworkds =
                ((IdentifierValueParser) context.getItemByKey(Code.textDecorationStyle)).getKeywords();

        final StringKeyMap<Token> decoLineKeywords =
                ((IdentifierValueParser) context.getItemByKey(Code.textDecorationLine)).getKeywords();


        ItemList<PropertyValue> textDecorationColorValues = new ItemList<PropertyValue>();
        ItemList<PropertyValue> textDecorationStyleValues = new ItemList<PropertyValue>();
        ItemList<PropertyValue> textDecorationLineValues = new ItemList<PropertyValue>();

        for (PropertyValue value : ValueNode.items(data)) {

            // Value types other than the three handled here have no branch and are added to no
            // list.
            switch (value.getType()) {
                // Each global keyword is copied into all three lists, so text-decoration: inherit
                // sets color, style and line alike.
                case 12: // global keyword, applies to every part
                    textDecorationColorValues.addItem(value);
                    textDecorationStyleValues.addItem(value);
                    textDecorationLineValues.addItem(value);
                    break;

                case 27: // color value
                    textDecorationColorValues.addItem(value);
                    break;

                case 35: // identifier
                    // Comparison uses the normalized raw text, and that same normalized text is
                    // what an identifier error reports.
                    String rawId = Strings.normalize(value.getRaw());
                    // The color table is tried first, then style, then line, so a word present in
                    // more than one table goes to the first match; a word in none throws, and
                    // because that happens before setPropertyList, no longhand is set.
                    if (textColorKeywords.get(rawId) != null) {
                        textDecorationColorValues.addItem(value);
                    } else if (decoStyleKeyworkds.get(rawId) != null) {
                        textDecorationStyleValues.addItem(value);
                    } else if (decoLineKeywords.get(rawId) != null) {
                        textDecorationLineValues.addItem(value);
                    } else {
                        throw identifierError(rawId);
                    }

                    break;
            }
        }

        // now apply values
        setPropertyList(setter, "text-decoration-color", textDecorationColorValues, important);
        setPropertyList(setter, "text-decoration-style", textDecorationStyleValues, important);
        setPropertyList(setter, "text-decoration-line", textDecorationLineValues, important);
    }
}
