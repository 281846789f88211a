/*
 * Handles the background-attachment property as a keyword-only value, mapping each accepted word
 * to a shared constant through a static table exposed by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BackgroundAttachment extends NameHandler {

    /**
     * Filled once at class load; only "fixed" and "scroll" are listed, so any other word has no
     * key in this table.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("fixed", Values.fixed);
        keywordMap.put("scroll", Values.scroll);
    }

    @Override
    public String getKeyword() {
        return "background-attachment";
    }

    @Override
    public int getCode() {
        return 18;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
