/*
 * Describes text-space-collapse as a keyword-only property with code 259, mapping collapse,
 * preserve and preserve-breaks to shared constants.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextSpaceCollapse extends NameHandler {

    /**
     * Static and filled once at class load; "preserve-breaks" is a distinct key of its own, mapped
     * to Values.preserveBreaks.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("collapse", Values.collapse);
        keywordMap.put("preserve", Values.preserve);
        keywordMap.put("preserve-breaks", Values.preserveBreaks);
    }

    @Override
    public String getKeyword() {
        return "text-space-collapse";
    }

    @Override
    public int getCode() {
        return 259;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
