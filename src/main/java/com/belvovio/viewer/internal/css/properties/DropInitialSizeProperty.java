/*
 * Handler for the drop-initial-size property, code 98, whose named-value table holds a single
 * keyword, auto, mapped to the shared CssConstants auto value. The table is built once in the
 * static initializer and returned to every instance by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class DropInitialSizeProperty extends NamedValueHandler
{
    private static final StringKeyedCache<Node2> valueMap;
    
    @Override
    public String getKeyword() {
        return "drop-initial-size";
    }
    
    @Override
    public int getCode() {
        return 98;
    }
    
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return DropInitialSizeProperty.valueMap;
    }
    
    static {
        (valueMap = new StringKeyedCache<>()).put("auto", CssConstants.Values.auto);
    }
}
