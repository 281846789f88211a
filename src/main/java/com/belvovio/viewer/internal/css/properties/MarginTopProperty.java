/*
 * Handler for the margin-top property, code 166, whose named-value table holds only auto, mapped
 * to the shared CssConstants auto value. The static table is filled once at class load and shared
 * by every instance through getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class MarginTopProperty extends NamedValueHandler
{
    private static final StringKeyedCache<Node2> valueMap;
    
    @Override
    public String getKeyword() {
        return "margin-top";
    }
    
    @Override
    public int getCode() {
        return 166;
    }
    
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return MarginTopProperty.valueMap;
    }
    
    static {
        (valueMap = new StringKeyedCache<>()).put("auto", CssConstants.Values.auto);
    }
}
