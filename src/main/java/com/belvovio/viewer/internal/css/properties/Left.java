/*
 * Handles the left offset property, whose only named value is auto. The class declares no parse
 * override, so the NamedValueHandler base parses all input, using this table, the name and the
 * code 150.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class Left extends NamedValueHandler {

    /**
     * This is a one-entry table, filled once statically and shared by all instances.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", CssConstants.Values.auto);
    }

    @Override
    public String getKeyword() {
        return "left";
    }

    @Override
    public int getCode() {
        return 150;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
