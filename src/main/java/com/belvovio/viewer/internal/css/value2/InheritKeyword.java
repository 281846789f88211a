/*
 * A kind-0 node whose text is the CSS keyword inherit.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class InheritKeyword extends Node2
{
    public InheritKeyword()
    {
        super((short)0);
    }

    @Override
    public String format()
    {
        return "inherit";
    }
}
