/*
 * Expands the margin shorthand into its four side properties. applyProperty splits the value and
 * pads it to four entries by copying earlier entries, and it rejects any fifth entry. It then sets
 * margin-top, margin-right, margin-bottom and margin-left from positions 0 to 3, in that order,
 * all with the same important flag.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public class FillIndex extends CompositeValueParser {


    @Override
    public String getName() {
        return "margin";
    }


    @Override
    public Code getGrammar() {
        return Code.MARGIN;
    }

    @Override
    public void applyProperty(CssContext simpleParameters,  PropertySetter pss, PropertyValue value, boolean important) {

        IndexedTermList values = ValueNode.split(value);

        // fill missing sides: top, right, bottom, left (cases fall through)
        switch (values.size()) {
            // Traced: [a] becomes [a,a], then [a,a,a], then [a,a,a,a]. [a,b] gains a and then b,
            // giving [a,b,a,b]. [a,b,c] gains b, giving [a,b,c,b]. A break in any earlier case
            // would stop the padding short.
            case 1:
                values.addItem(values.get_Item(0));
            case 2:
                values.addItem(values.get_Item(0));
            case 3:
                values.addItem(values.get_Item(1));
            case 4:
                break;
        }

        // Padding never goes past four entries, so only a value that arrived with five or more
        // parts reaches this throw, and the error names the fifth part.
        if (values.size() > 4) {
            throw invalidValue((PropertyValue) values.get_Item(4));
        }

        pss.setProperty("margin-top", (PropertyValue) values.get_Item(0), important);
        pss.setProperty("margin-right", (PropertyValue) values.get_Item(1), important);
        pss.setProperty("margin-bottom", (PropertyValue) values.get_Item(2), important);
        pss.setProperty("margin-left", (PropertyValue) values.get_Item(3), important);
    }





}
