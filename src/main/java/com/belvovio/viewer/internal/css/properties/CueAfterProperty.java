/*
 * Handles cue-after on the SequenceHandler base, supplying a lookup table whose only entry is the
 * none keyword, plus the property keyword and its fixed code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class CueAfterProperty extends SequenceHandler {
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        // This is the only entry, so none is the sole keyword registered here.
        CueAfterProperty.values.put("none", Values.none);
    }

    @Override
    public String getKeyword() {
        return "cue-after";
    }

    @Override
    public int getCode() {
        return 88;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return CueAfterProperty.values;
    }
}
