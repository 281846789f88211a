/*
 * Parses the height property through the inherited NamedValueHandler logic, with auto as the only
 * named keyword.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class HeightCssProperty extends NamedValueHandler {
    /**
     * Filled once in the static initializer; getNamedLookup returns this same instance on every
     * call.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("auto", Values.auto);
    }

    @Override
    public String getKeyword() {
        return "height";
    }

    @Override
    public int getCode() {
        return 142;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
