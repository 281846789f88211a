/*
 * Parses white-space keywords through the NameHandler base with the five-keyword table below. It
 * then replaces a result identical to Values.initial with this property's default, Values.normal.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class WhiteSpaceProperty extends NameHandler
{
    private static final StringKeyedCache<Node2> whiteSpaceValues = new StringKeyedCache<Node2>();

    static 
    {
        whiteSpaceValues.put("normal", Values.normal);
        whiteSpaceValues.put("pre", Values.pre);
        whiteSpaceValues.put("nowrap", Values.nowrap);
        whiteSpaceValues.put("pre-wrap", Values.preWrap);
        whiteSpaceValues.put("pre-line", Values.preLine);
    }

    @Override
    public String getKeyword()
    {
        return "white-space";
    }

    @Override
    public int getCode()
    {
        return 283;
    }

    
    /**
     * Returns the same Values.normal instance that the table maps "normal" to, so "normal" and
     * "initial" yield one object.
     */
    public Node2 getDefaultValue()
    {
        return Values.normal;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup()
    {
        return whiteSpaceValues;
    }

    @Override
    public Node2 parse(CssTerm t, StylesheetContext context)
    {
        Node2 value = super.parse(t, context);
        // "initial" resolves to this property's default value
        if (value == Values.initial)
            return getDefaultValue();
        return value;
    }
}
