/*
 * Splits an outline shorthand into outline-color, outline-style and outline-width. It takes the
 * keyword tables of the three longhand parsers from the context, flattens the value into terms,
 * and places each term into one or more per-longhand lists by its type and keyword membership.
 * Each list is then handed to setPropertyList with the same important flag. The longhand parsers
 * must therefore be registered in the context under their Code keys before this runs.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class OutlineProperty extends CompositeValueParser {
    @Override
    public String getName() {
        return "outline";
    }
    
    @Override
    public Code getGrammar() {
        return Code.outline;
    }
    
    @Override
    public void applyProperty(final CssContext context, final PropertySetter setter, final PropertyValue value, final boolean important) {
        // Each lookup is cast to a parser class that exposes getKeywords, so the parser registered
        // for each key has to be of that type or the cast throws.
        final StringKeyMap<Token> colorKeywords = ((IdentifierValueParser)context.getItemByKey(Code.outlineColor)).getKeywords();
        final StringKeyMap<Token> styleKeywords = ((IdentifierValueParser)context.getItemByKey(Code.outlineStyle)).getKeywords();
        final StringKeyMap<Token> widthKeywords = ((NumericFunctionParser)context.getItemByKey(Code.outlineWidth)).getKeywords();
        ItemList colorTerms = new ItemList<Object>();
        ItemList styleTerms = new ItemList<Object>();
        ItemList widthTerms = new ItemList<Object>();
        // sort each term into the longhand properties it may belong to
        for (final PropertyValue term : ValueNode.flatten(value)) {
            switch (term.getType()) {
                // This type goes into all three lists, so each longhand receives it.
                case 12: {
                    colorTerms.addItem(term);
                    styleTerms.addItem(term);
                    widthTerms.addItem(term);
                    continue;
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
                case 23: {
                    // These value types are only ever treated as widths.
                    widthTerms.addItem(term);
                    continue;
                }
                case 27: {
                    colorTerms.addItem(term);
                    continue;
                }
                case 35: {
                    // A keyword can land in several lists, because each table is checked on its
                    // own: a name found in both the style and width tables is added to both.
                    final String keyword = Strings.normalize(term.getRaw());
                    if ("invert".equals(keyword)) {
                        colorTerms.addItem(term);
                    }
                    if (colorKeywords.get(keyword) != null) {
                        colorTerms.addItem(term);
                    }
                    if (styleKeywords.get(keyword) != null) {
                        styleTerms.addItem(term);
                    }
                    if (widthKeywords.get(keyword) == null) {
                        continue;
                    }
                    widthTerms.addItem(term);
                    continue;
                }
                default: {
                    // Term types not listed above are dropped without an error.
                    continue;
                }
            }
        }
        // All three lists are passed even when no term was placed in one, and they are applied in
        // color, style, width order.
        this.setPropertyList(setter, "outline-color", colorTerms, important);
        this.setPropertyList(setter, "outline-style", styleTerms, important);
        this.setPropertyList(setter, "outline-width", widthTerms, important);
    }
}
