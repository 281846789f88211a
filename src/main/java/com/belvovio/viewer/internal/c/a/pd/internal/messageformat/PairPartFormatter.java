/*
 * Writes an ElementHandler as its key, a colon and its value, each through
 * TextBuilder.appendValue; canFormat accepts only ElementHandler instances.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.messageformat;

import com.belvovio.viewer.internal.c.a.pd.internal.sax.ElementHandler;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.text3.TextBuilder;

/**
 *Represents pair formatter.
 */
public class PairPartFormatter implements MessageFormatter.ValueFormatter {

    @Override
    public void appendTo(TextBuilder stringBuilder, Object value)
    {
        // The cast is unchecked, so appendTo relies on canFormat having returned true; any other
        // type throws ClassCastException.
        ElementHandler pair = (ElementHandler)value;
        stringBuilder.appendValue(pair.getKey()).append(":").appendValue(pair.getValue());
    }

    @Override
    public boolean canFormat(Object value)
    {
        return TypeHelper.is(value, ElementHandler.class);
    }
}
