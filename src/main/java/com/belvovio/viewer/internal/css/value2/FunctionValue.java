/*
 * A generic CSS function node, kind 3, that extends Node2 directly. format writes the name, then
 * each argument's format text separated by ", ", then the closing bracket. matches compares the
 * name and the argument arrays element by element, but not the kind.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.encoding6.MutableString;
import java.util.Arrays;

public class FunctionValue extends Node2
{
    private String name;
    private Node2[] arguments;

    /**
     * The varargs array is stored as passed, so later changes to the caller's array show up in
     * format and matches.
     */
    public FunctionValue(String name, Node2... arguments)
    {
        super((short)3);
        this.name = name;
        this.arguments = arguments;
    }

    @Override
    public String format()
    {
        MutableString sb = new MutableString();
        sb.appendString(this.name).appendChar('(');
        // With no arguments the output is just the name and empty brackets, for example "none()";
        // arguments formatting as "2" and "3" under "scale" give "scale(2, 3)".
        if (this.arguments.length != 0)
        {
            sb.appendString(this.arguments[0].format());
            for (int i = 1; i < this.arguments.length; i++)
            {
                sb.appendString(", ").appendString(this.arguments[i].format());
            }
        }
        sb.appendChar(')');
        return sb.toString();
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        FunctionValue si = TypeUtil.cast(node2, FunctionValue.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;

        }
        return StringUtil.equals(this.name, si.name)
                && Arrays.equals(this.arguments, si.arguments);
    }
}
