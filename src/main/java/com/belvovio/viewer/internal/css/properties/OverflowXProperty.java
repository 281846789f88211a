/*
 * Maps the four overflow-x keywords to Values constants in a static table returned by
 * getNamedLookup, next to the property keyword and code.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class OverflowXProperty extends NameHandler
{
    /**
     * A blank static final that the static block at the end of the class assigns; that block runs
     * at class initialization, before any method here can be called.
     */
    private static final StringKeyedCache<Node2> values;
    
    @Override
    public String getKeyword() {
        return "overflow-x";
    }
    
    @Override
    public int getCode() {
        return 196;
    }
    
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return OverflowXProperty.values;
    }
    
    static {
        values = new StringKeyedCache<Node2>();
        OverflowXProperty.values.put("visible", Values.visible);
        OverflowXProperty.values.put("hidden", Values.hidden);
        OverflowXProperty.values.put("scroll", Values.scroll);
        OverflowXProperty.values.put("auto", Values.auto);
    }
}
