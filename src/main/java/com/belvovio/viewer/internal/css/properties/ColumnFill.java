/*
 * Describes column-fill as a keyword-only property with code 74, accepting "auto" and "balance"
 * through a static table exposed by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ColumnFill extends NameHandler {

    /**
     * Built once when the class loads and shared by every instance; a word outside the two keys
     * has no entry here.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("auto", Values.auto);
        keywordMap.put("balance", Values.balance);
    }

    @Override
    public String getKeyword() {
        return "column-fill";
    }

    @Override
    public int getCode() {
        return 74;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
