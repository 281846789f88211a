/*
 * Handles elevation, code 100, on top of LookupNameHandler, supplying five names, below, level,
 * above, higher and lower, each mapped to the CssConstants value of the same name.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.LookupNameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Elevation extends LookupNameHandler {
    /**
     * Static and shared across instances; it is complete once class initialization ends, before
     * any getNamedLookup call can see it.
     */
    private static final StringKeyedCache<Node2>
            levelValues;

    public Elevation() {
    }

    static {
        levelValues = new StringKeyedCache<Node2>();
        levelValues.put("below", CssConstants.Values.below);
        levelValues.put("level", CssConstants.Values.level);
        levelValues.put("above", CssConstants.Values.above);
        levelValues.put("higher", CssConstants.Values.higher);
        levelValues.put("lower", CssConstants.Values.lower);
    }

    @Override
    public String getKeyword() {
        return "elevation";
    }

    @Override
    public int getCode() {
        return 100;
    }

    @Override
    public StringKeyedCache<Node2>
    getNamedLookup() {
        return levelValues;
    }
}
