/*
 * Handler for the table-layout property, code 238, accepting the keywords auto and fixed, each
 * mapped to its shared CssConstants value. The static StringKeyedCache is filled once in the
 * static initializer, and every instance returns that same table from getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TableLayoutProperty extends NameHandler
{
    private static final StringKeyedCache<Node2> valueMap;
    
    @Override
    public String getKeyword() {
        return "table-layout";
    }
    
    @Override
    public int getCode() {
        return 238;
    }
    
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return TableLayoutProperty.valueMap;
    }
    
    static {
        (valueMap = new StringKeyedCache<>()).put("auto", CssConstants.Values.auto);
        TableLayoutProperty.valueMap.put("fixed", CssConstants.Values.fixed);
    }
}
