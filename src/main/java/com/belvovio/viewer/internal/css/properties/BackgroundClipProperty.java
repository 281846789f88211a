/*
 * Maps the three background-clip keywords to shared Values constants and exposes that table
 * through the named-lookup override, alongside the property's keyword and fixed code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BackgroundClipProperty extends NameHandler {
    /**
     * Filled once by the static block when the class loads, and shared by every instance; the keys
     * are the exact keyword strings.
     */
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        BackgroundClipProperty.values.put("border-box", Values.borderBox);
        BackgroundClipProperty.values.put("padding-box", Values.paddingBox);
        BackgroundClipProperty.values.put("content-box", Values.contentBox);
    }

    @Override
    public String getKeyword() {
        return "background-clip";
    }

    @Override
    public int getCode() {
        return 19;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return BackgroundClipProperty.values;
    }
}
