/*
 * Splits the text-emphasis shorthand into its style and color longhands. applyProperty reads the
 * style keyword table from the parser registered under Code.textEmphasisStyle and sorts each value
 * into a style list or a color list. It then sets color before style through setPropertyList with
 * the shared important flag.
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

public class TextEmphasis extends CompositeValueParser {

    @Override
    public String getName() {
        return "text-emphasis";
    }

    @Override
    public Code getGrammar() {
        return Code.textEmphasis;
    }

    @Override
    public void applyProperty(CssContext context, PropertySetter rule, PropertyValue data, boolean important) {
        // The cast fails with ClassCastException unless the registered style parser is an
        // IdentifierValueParser.
        StringKeyMap<Token> styleKeywordValues =
                ((IdentifierValueParser) context.getItemByKey(Code.textEmphasisStyle)).getKeywords();

        ItemList<PropertyValue> textEmphasisStyleValues = new ItemList<PropertyValue>();
        ItemList<PropertyValue> textEmphasisColorValues = new ItemList<PropertyValue>();

        for (PropertyValue value : ValueNode.items(data)) {
            switch (value.getType()) {
                case 12: // global keyword, applies to both parts
                    textEmphasisStyleValues.addItem(value);
                    textEmphasisColorValues.addItem(value);
                    break;

                // A string value always goes to the style list, never to color.
                case 36: // string
                    textEmphasisStyleValues.addItem(value);
                    break;

                case 35: // identifier

                    // An identifier found in the style table after normalization is a style, and
                    // any other identifier goes to the color list with no check here; for example,
                    // filled goes to style while red goes to color.
                    if (styleKeywordValues.hasKey(Strings.normalize(value.getRaw()))) {
                        textEmphasisStyleValues.addItem(value);
                    } else {
                        textEmphasisColorValues.addItem(value);
                    }

                    break;

                // Unlike text-decoration, any other type throws, including the color-value type
                // that text-decoration accepts, and this stops the declaration before either
                // longhand is set.
                default:
                    throw unknownError(value.getType());
            }
        }

        // now apply all values
        setPropertyList(rule, "text-emphasis-color", textEmphasisColorValues, important);
        setPropertyList(rule, "text-emphasis-style", textEmphasisStyleValues, important);
    }


}
