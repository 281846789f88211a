/*
 * Handles voice-duration, code 275, on NamedHandler with auto as its single named value.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class VoiceDuration extends NamedHandler {
    /**
     * Filled once in the static block and shared; every instance returns this same cache from
     * getNamedLookup, so a put on it reaches all instances.
     */
    private static final StringKeyedCache<Node2>
            durationValues;

    public VoiceDuration() {
    }

    static {
        durationValues = new StringKeyedCache<Node2>();
        durationValues.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "voice-duration";
    }

    @Override
    public int getCode() {
        return 275;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return durationValues;
    }
}
