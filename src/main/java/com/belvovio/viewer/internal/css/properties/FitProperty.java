/*
 * Supplies the four keywords of the fit property (fill, hidden, meet, slice) as a lookup table for
 * the NameHandler base class, under code 102.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.svgstyle.Node;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class FitProperty extends NameHandler
{
    /**
     * Assigned in the static block at the end of the class. That block runs at class
     * initialisation, before getNamedLookup can return the field.
     */
    private static final StringKeyedCache<Node> fitValues;

    @Override
    public String getKeyword() {
        return "fit";
    }

    @Override
    public int getCode() {
        return 102;
    }

    @Override
    public StringKeyedCache<Node> getNamedLookup() {
        return FitProperty.fitValues;
    }

    static {
        (fitValues = new StringKeyedCache<Node>()).put("fill", Values.fill);
        FitProperty.fitValues.put("hidden", Values.hidden);
        FitProperty.fitValues.put("meet", Values.meet);
        FitProperty.fitValues.put("slice", Values.slice);
    }
}
