/*
 * Describes hyphens as a keyword-only property with code 143, accepting none, manual and auto
 * through a static table returned by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Hyphens extends NameHandler {

    /**
     * Filled by the static block at class load and shared, not copied, by every instance and
     * caller.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("none", Values.none);
        keywordMap.put("manual", Values.manual);
        keywordMap.put("auto", Values.auto);
    }

    @Override
    public String getKeyword() {
        return "hyphens";
    }

    @Override
    public int getCode() {
        return 143;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
