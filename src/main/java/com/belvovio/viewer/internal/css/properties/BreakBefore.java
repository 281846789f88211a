/*
 * Describes break-before as a keyword-only property: its static table maps thirteen accepted
 * words, from auto to avoid-region, to shared constants, and getNamedLookup hands that table out
 * along with the name and code 292.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BreakBefore extends NameHandler {

    /**
     * Keys are the hyphenated source spellings, while the constants they map to are camel-case,
     * for example "avoid-page" to Values.avoidPage.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("auto", Values.auto);
        keywordMap.put("avoid", Values.avoid);
        keywordMap.put("always", Values.always);
        keywordMap.put("page", Values.page);
        keywordMap.put("left", Values.left);
        keywordMap.put("right", Values.right);
        keywordMap.put("recto", Values.recto);
        keywordMap.put("verso", Values.verso);
        keywordMap.put("column", Values.column);
        keywordMap.put("region", Values.region);
        keywordMap.put("avoid-page", Values.avoidPage);
        keywordMap.put("avoid-column", Values.avoidColumn);
        keywordMap.put("avoid-region", Values.avoidRegion);
    }

    @Override
    public String getKeyword() {
        return "break-before";
    }

    @Override
    public int getCode() {
        return 292;
    }

    /**
     * Hands out the live static map rather than a copy.
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
