/*
 * Expands the overflow shorthand into overflow-x and overflow-y. The value is flattened into
 * terms: a single term is used for both axes, two terms are used in order, and a third term is
 * rejected.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.markup.Code;

public class OverflowProperty extends CompositeValueParser {
    @Override
    public String getName() {
        return "overflow";
    }
    
    @Override
    public Code getGrammar() {
        return Code.overflow;
    }
    
    @Override
    public void applyProperty(final CssContext context, final PropertySetter setter, final PropertyValue value, final boolean important) {
        final IndexedTermList terms = ValueNode.flatten(value);
        // More than two terms fail, and the error is built from the third term, the first extra
        // one.
        if (terms.size() > 2) {
            throw this.tokenError((PropertyValue)terms.get_Item(2));
        }
        // a single value applies to both axes
        if (terms.size() == 1) {
            // Adding the first term again leaves exactly two entries, so the reads of index 0 and
            // 1 below stay in range; for overflow: hidden, both axes get hidden.
            terms.addItem(terms.get_Item(0));
        }
        setter.setProperty("overflow-x", (PropertyValue)terms.get_Item(0), important);
        setter.setProperty("overflow-y", (PropertyValue)terms.get_Item(1), important);
    }
}
