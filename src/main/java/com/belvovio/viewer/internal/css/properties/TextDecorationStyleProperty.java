/*
 * Gives the NameHandler base the keyword table for text-decoration-style, registered under code
 * 248. The keywords solid, double, dotted, dashed and wavy map to shared Values constants, and
 * "double" maps to Values.doubleLine.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class TextDecorationStyleProperty extends NameHandler
{
    /**
     * This table is static and shared by every instance. The static block fills it once at class
     * load, and getNamedLookup returns it directly.
     */
    private static final StringKeyedCache<Node2> textDecorationStyleValues = new StringKeyedCache<Node2>();

    static 
    {
        textDecorationStyleValues.put("solid", Values.solid);
        textDecorationStyleValues.put("double", Values.doubleLine);
        textDecorationStyleValues.put("dotted", Values.dotted);
        textDecorationStyleValues.put("dashed", Values.dashed);
        textDecorationStyleValues.put("wavy", Values.wavy);
    }

    @Override
    public String getKeyword()
    {
        return "text-decoration-style";
    }

    @Override
    public int getCode()
    {
        return 248;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup()
    {
        return textDecorationStyleValues;
    }
}
