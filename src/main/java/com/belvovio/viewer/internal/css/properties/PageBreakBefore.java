/*
 * Describes page-break-before as a keyword-only property with code 204, whose static table accepts
 * auto, always, avoid, left and right.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class PageBreakBefore extends NameHandler {

    /**
     * A narrower set than break-before's table: words such as "page" or "recto" have no key here,
     * while the five keys map to the same Values constants that break-before uses.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("auto", Values.auto);
        keywordMap.put("always", Values.always);
        keywordMap.put("avoid", Values.avoid);
        keywordMap.put("left", Values.left);
        keywordMap.put("right", Values.right);
    }

    @Override
    public String getKeyword() {
        return "page-break-before";
    }

    @Override
    public int getCode() {
        return 204;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
