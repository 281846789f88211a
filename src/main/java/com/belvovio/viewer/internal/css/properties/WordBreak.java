/*
 * Describes word-break as a keyword-only property with code 286, mapping normal, keep-all and
 * break-all to shared constants via a static table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class WordBreak extends NameHandler {

    /**
     * Shared by every instance; getNamedLookup returns this same map, so a change to it affects
     * all lookups for this property.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("normal", Values.normal);
        keywordMap.put("keep-all", Values.keepAll);
        keywordMap.put("break-all", Values.breakAll);
    }

    @Override
    public String getKeyword() {
        return "word-break";
    }

    @Override
    public int getCode() {
        return 286;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
