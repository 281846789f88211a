/*
 * Expands the list-style shorthand into list-style-type, list-style-position and list-style-image.
 * applyProperty fetches the keyword tables of the parsers registered under those three grammar
 * codes and splits the value into parts. It then sorts each part into one, several or all three
 * lists, first by its type code and, for type 35, by a lookup of its normalized keyword. If the
 * image list is left empty it gets an identifier none, and the three lists are then passed to
 * setPropertyList in type, position, image order.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.GradientParser;
import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ElapsedTimeField extends CompositeValueParser {
    @Override
    public String getName() {
        return "list-style";
    }

    @Override
    public Code getGrammar() {
        return Code.LIST_STYLE;
    }

    @Override
    public void applyProperty(CssContext simpleParameters, PropertySetter pss, PropertyValue value, boolean important) {
        // The casts require the context to hold an IdentifierValueParser for type and position and
        // a GradientParser for image, as DelegatingField, ListStylePositionProperty and CurveNode
        // are. Any other kind of entry throws ClassCastException.
        StringKeyMap<Token> types = ((IdentifierValueParser) simpleParameters.getItemByKey(Code.LIST_STYLE_TYPE)).getKeywords();
        StringKeyMap<Token> positions = ((IdentifierValueParser) simpleParameters.getItemByKey(Code.LIST_STYLE_POSITION)).getKeywords();
        StringKeyMap<Token> images = ((GradientParser) simpleParameters.getItemByKey(Code.LIST_STYLE_IMAGE)).getKeywords();

        ItemList t = new ItemList<PropertyValue>();
        ItemList p = new ItemList<PropertyValue>();
        ItemList i = new ItemList<PropertyValue>();

        // each value goes to every sub-property that accepts it
        for (Object obj : ValueNode.split(value)) {
            PropertyValue item = (PropertyValue) obj;
            // A part whose type matches none of these cases is skipped, because the switch has no
            // default.
            switch (item.getType()) {
                case 12:
                    t.addItem(item);
                    p.addItem(item);
                    i.addItem(item);
                    break;
                case 24:
                case 36:
                case 41:
                    i.addItem(item);
                    break;
                case 35:
                    // For example, if "square inside" arrives as two type 35 parts, square is
                    // found only in the type keywords and inside only in the position keywords.
                    // The image list stays empty and so receives none.
                    String key = Strings.normalize(item.getRaw());

                    if (types.get(key) != null) {
                        t.addItem(item);
                    }

                    if (positions.get(key) != null) {
                        p.addItem(item);
                    }

                    if (images.get(key) != null) {
                        i.addItem(item);
                    }

                    break;
            }
        }

        if (i.size() == 0) {
            i.addItem(ValueNode.createIdentifier(null, "none"));
        }

        setPropertyList(pss, "list-style-type", t, important);
        setPropertyList(pss, "list-style-position", p, important);
        setPropertyList(pss, "list-style-image", i, important);
    }

}
