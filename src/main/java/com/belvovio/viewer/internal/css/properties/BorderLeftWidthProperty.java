/*
 * Gives the NamedValueHandler base the keyword table for border-left-width, registered under code
 * 50, where thin, medium and thick map to the shared Values constants of the same names.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;

public class BorderLeftWidthProperty extends NamedValueHandler
{
    /**
     * The static block below fills this table once at class load, and getNamedLookup returns this
     * same shared instance to every caller.
     */
    private static final StringKeyedCache<Node2> borderLeftWidthValues = new StringKeyedCache<Node2>();

    static 
    {
        borderLeftWidthValues.put("thin", Values.thin);
        borderLeftWidthValues.put("medium", Values.medium);
        borderLeftWidthValues.put("thick", Values.thick);
    }

    @Override
    public String getKeyword()
    {
        return "border-left-width";
    }

    @Override
    public int getCode()
    {
        return 50;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup()
    {
        return borderLeftWidthValues;
    }
}
