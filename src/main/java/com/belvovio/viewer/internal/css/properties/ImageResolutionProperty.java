/*
 * Parses image-resolution as a list. Each term in the getNext chain is parsed on its own by the
 * TypedNameHandler base, which can use the from-image and snap keywords from getNamedLookup. The
 * results are returned in input order inside one ValueList.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.css.StylesheetContext;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.ValueList;
import com.belvovio.viewer.internal.css.base.TypedNameHandler;
import com.belvovio.viewer.internal.cssvalue.CssTerm;

public class ImageResolutionProperty extends TypedNameHandler
{
    private static final StringKeyedCache<Node2> imageResolutionValues = new StringKeyedCache<Node2>();

    static 
    {
        imageResolutionValues.put("from-image", Values.fromImage);
        imageResolutionValues.put("snap", Values.snap);
    }

    @Override
    public String getKeyword()
    {
        return "image-resolution";
    }

    @Override
    public int getCode()
    {
        return 146;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup()
    {
        return imageResolutionValues;
    }

    @Override
    public Node2 parse(CssTerm cssTerm, StylesheetContext context)
    {
        ValueList valueList = new ValueList();
        do
        {
            // No count, order or duplicate check is made here, so a single term yields a one-item
            // list and a repeated keyword is kept twice.
            Node2 parsedValue = super.parse(cssTerm, context);
            valueList.add(parsedValue);
            // cssTerm is dereferenced after the first parse, so it must not be null on entry. A
            // term whose base parse throws aborts the whole list.
            cssTerm = cssTerm.getNext();
        }
        while (cssTerm != null);
        return valueList;
    }
}
