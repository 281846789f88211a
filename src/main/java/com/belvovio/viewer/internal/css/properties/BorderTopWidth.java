/*
 * Describes border-top-width for a named-value base handler, pairing the property name and code 63
 * with a table of the width keywords thin, medium and thick.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderTopWidth extends NamedValueHandler {

    /**
     * Static and shared across instances; the static block below fills it and must come after this
     * declaration so the map exists before the puts run.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("thin", Values.thin);
        keywordMap.put("medium", Values.medium);
        keywordMap.put("thick", Values.thick);
    }

    @Override
    public String getKeyword() {
        return "border-top-width";
    }

    @Override
    public int getCode() {
        return 63;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }

}
