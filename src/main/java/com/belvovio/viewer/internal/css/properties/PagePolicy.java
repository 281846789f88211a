/*
 * Describes page-policy as a keyword-only property with code 206, mapping start, first and last to
 * shared constants via a static table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class PagePolicy extends NameHandler {

    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("start", Values.start);
        keywordMap.put("first", Values.first);
        keywordMap.put("last", Values.last);
    }

    @Override
    public String getKeyword() {
        return "page-policy";
    }

    @Override
    public int getCode() {
        return 206;
    }

    /**
     * Returns the static map itself, so all instances and callers share one table.
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }

}
