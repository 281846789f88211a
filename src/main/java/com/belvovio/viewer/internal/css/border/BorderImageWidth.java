/*
 * Parses and resolves border-image-width as a list of lengths, with auto as the only named
 * keyword. resolveAll follows the token chain through getNext and resolves each token with the
 * inherited length parser, keeping the results in source order in one CssValueList. At resolve
 * time, a list that does not hold exactly four entries is first put through toArray and rewrapped,
 * and then the inherited resolve runs. A four-entry list goes straight through.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.core.html.engine.internal.layout.Offsets;
import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.core.html.engine.internal.parser.CssToken;
import com.belvovio.viewer.internal.core.html.engine.internal.properties.CssLengthParser;
import com.belvovio.viewer.internal.common.engine.html.internal.style.StyleResolver;
import com.belvovio.viewer.internal.core.html.engine.internal.util.KeywordMap;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValue;
import com.belvovio.viewer.internal.core.html.engine.internal.values.CssValueList;
import com.belvovio.viewer.internal.core.html.engine.internal.values.StyleState;
import com.belvovio.viewer.internal.core.html.engine.internal.values.constants.Keywords;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public class BorderImageWidth extends CssLengthParser {
    /**
     * Static table shared by all instances, filled once at class load and returned by getValues.
     */
    private static final KeywordMap<CssValue> valuesByName;

    static {
        valuesByName = new KeywordMap<CssValue>();
        valuesByName.put("auto", Keywords.AUTO);
    }

    @Override
    public String getName() {
        return "border-image-width";
    }

    @Override
    public PropertyId getProperty() {
        return PropertyId.BORDER_IMAGE_WIDTH;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        // A new one-item list is built on every call rather than cached.
        return new CssValueList(Keywords.BORDER_IMAGE_WIDTH_INITIAL);
    }

    @Override
    public KeywordMap<CssValue> getValues() {
        return BorderImageWidth.valuesByName;
    }

    @Override
    public CssValue resolveAll(final CssToken value, final StyleResolver resolver) {
        final CssValueList list = new CssValueList();
        // A null starting token skips the loop, so a missing value gives an empty list rather than
        // an exception.
        for (CssToken current = value; current != null; current = current
                .getNext()) {
            list.add(super.resolveAll(current, resolver));
        }
        return list;
    }

    @Override
    public CssValue resolve(final StyleState state, final StyleResolver resolver,
                                 final String propertyKey, final Offsets offsets, final CssValue value,
                                 final int priority) {
        // The cast relies on the value being the CssValueList that resolveAll produced; any other
        // value type throws ClassCastException here.
        final CssValueList list = (CssValueList) value;
        // For example, a one-entry list has size 1, so it is reshaped through the inherited
        // toArray helper before the parent resolves it.
        if (list.size() != 4) {
            final Collection3 list2 = toArray(new ObjectList(
                    list), CssValue.class);
            return super.resolve(state, resolver, propertyKey, offsets,
                    new CssValueList(list2), priority);
        }
        return super.resolve(state, resolver, propertyKey, offsets, value, priority);
    }
}
