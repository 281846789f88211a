/*
 * Binds the two line-stacking-shift keywords, consider-shifts and disregard-shifts, to shared
 * constant nodes. It exposes them with the name and the code 156 through the NameHandler
 * overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class LineStackingShift extends NameHandler {

    /**
     * This is a static two-entry table, filled once below and returned as the same object by
     * getNamedLookup.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("consider-shifts", CssConstants.Values.considerShifts);
        keywords.put("disregard-shifts", CssConstants.Values.disregardShifts);
    }

    @Override
    public String getKeyword() {
        return "line-stacking-shift";
    }

    @Override
    public int getCode() {
        return 156;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
