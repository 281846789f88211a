/*
 * Expands the cue shorthand into cue-before and cue-after. The value is split into terms: a single
 * term is used for both longhands, two terms are assigned in order, and more than two are rejected
 * by reporting the third. Each longhand then goes through the setter with the same important flag.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CompositeValueParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertySetter;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.parser.ValueNode;
import com.belvovio.viewer.internal.markup.Code;

public class CueProperty extends CompositeValueParser {
    @Override
    public String getName() {
        return "cue";
    }

    @Override
    public Code getGrammar() {
        return Code.CUE;
    }

    @Override
    public void applyProperty(final CssContext context, final PropertySetter setter, final PropertyValue value, final boolean important) {
        final IndexedTermList terms = ValueNode.splitTerms(value);
        // The error is thrown before either longhand is set, so a rejected value never assigns a
        // single longhand.
        if (terms.size() > 2) {
            throw CssErrors.invalidPropertyValue(((PropertyValue) terms.get_Item(2)).toString());
        }
        // a single value applies to both cue-before and cue-after
        if (terms.size() == 1) {
            terms.addItem(terms.get_Item(0));
        }
        // Terms are assigned as before then after, e.g. "cue: a b" sets cue-before to a and
        // cue-after to b.
        setter.setProperty("cue-before", (PropertyValue) terms.get_Item(0), important);
        setter.setProperty("cue-after", (PropertyValue) terms.get_Item(1), important);
    }
}
