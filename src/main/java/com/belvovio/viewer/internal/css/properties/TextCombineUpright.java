/*
 * Handles text-combine-upright with the keywords none and all as shared constant nodes. With no
 * parse override, the NamedValueHandler base parses all input, identified by the name and the code
 * 242.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextCombineUpright extends NamedValueHandler {

    /**
     * This is a static two-entry table, filled once below and returned as the same object by
     * getNamedLookup.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", CssConstants.Values.none);
        keywords.put("all", CssConstants.Values.all);
    }

    @Override
    public String getKeyword() {
        return "text-combine-upright";
    }

    @Override
    public int getCode() {
        return 242;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
