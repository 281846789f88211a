/*
 * Declares the cue-before property as a SequenceHandler whose keyword table accepts only none. The
 * table is built once in the static initializer and shared by every instance.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.SequenceHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.core.html.engine.css.model.StyleValue;

public class CueBeforeProperty extends SequenceHandler {
    private static final StringKeyedCache<StyleValue> cueBeforeValues;
    @Override
    public String getKeyword() { return "cue-before"; }

    @Override
    public int getCode() { return 89; }

    @Override
    public StringKeyedCache<StyleValue> getNamedLookup() {
        return cueBeforeValues;
    }

    static {
        // A one-entry table: any other identifier finds no match here.
        cueBeforeValues = new StringKeyedCache<StyleValue>();
        cueBeforeValues.put("none", CssConstants.Values.none);
    }
}
