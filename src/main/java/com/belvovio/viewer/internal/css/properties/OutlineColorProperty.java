/*
 * Supplies outline-color on the LookupHandler base and adds the invert keyword through a static
 * table returned by the protected getTypedLookup override.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.LookupHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class OutlineColorProperty extends LookupHandler {
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        OutlineColorProperty.values.put("invert", Values.invert);
    }

    @Override
    protected StringKeyedCache<Node2> getTypedLookup() {
        return OutlineColorProperty.values;
    }

    @Override
    public String getKeyword() {
        return "outline-color";
    }

    @Override
    public int getCode() {
        return 189;
    }
}
