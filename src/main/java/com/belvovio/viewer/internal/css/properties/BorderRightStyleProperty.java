/*
 * Declares the border-right-style property: a static table binds each of its ten style keywords to
 * a Values constant, and the handler reports the property keyword and a numeric code. The table is
 * built once when the class loads, and every lookup call returns that same instance.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderRightStyleProperty extends NameHandler {
    private static final StringKeyedCache<Node2> values = new StringKeyedCache<>();

    static {
        BorderRightStyleProperty.values.put("none", Values.none);
        BorderRightStyleProperty.values.put("hidden", Values.hidden);
        BorderRightStyleProperty.values.put("dotted", Values.dotted);
        BorderRightStyleProperty.values.put("dashed", Values.dashed);
        BorderRightStyleProperty.values.put("solid", Values.solid);
        // The CSS keyword double maps to Values.doubleLine because double is a reserved word in
        // Java and cannot name a constant.
        BorderRightStyleProperty.values.put("double", Values.doubleLine);
        BorderRightStyleProperty.values.put("groove", Values.groove);
        BorderRightStyleProperty.values.put("ridge", Values.ridge);
        BorderRightStyleProperty.values.put("inset", Values.inset);
        BorderRightStyleProperty.values.put("outset", Values.outset);
    }

    @Override
    public String getKeyword() {
        return "border-right-style";
    }

    @Override
    public int getCode() {
        return 54;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return BorderRightStyleProperty.values;
    }
}
