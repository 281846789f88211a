/*
 * Handles rest-before on the NamedHandler base. It registers none plus a five-step strength scale
 * from x-weak to x-strong, each keyword tied to a Values constant in a static table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class RestBeforeProperty extends NamedHandler {
    /**
     * Created with the class and filled by the static block; getNamedLookup returns this same
     * instance every time, so all instances share the entries.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        RestBeforeProperty.values.put("none", Values.none);
        RestBeforeProperty.values.put("x-weak", Values.xWeak);
        RestBeforeProperty.values.put("weak", Values.weak);
        RestBeforeProperty.values.put("medium", Values.medium);
        RestBeforeProperty.values.put("strong", Values.strong);
        RestBeforeProperty.values.put("x-strong", Values.xStrong);
    }

    @Override
    public String getKeyword() {
        return "rest-before";
    }

    @Override
    public int getCode() {
        return 220;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return RestBeforeProperty.values;
    }
}
