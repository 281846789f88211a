/*
 * An immutable text node whose format and getLabel both return the stored text, with no quoting or
 * escaping. The kind defaults to 19, ofStringTyped uses 21, and the second constructor accepts any
 * kind. Because it overrides getLabel, it is a valid argument for the counter function values.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ShortHelper;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public final class StringValue extends AbstractValue
{
    private final String text;

    public StringValue(String text)
    {
        this(text, (short) 19);
    }

    public StringValue(String text, short kind)
    {
        super(kind);
        this.text = text;
    }

    public static StringValue ofString(String text)
    {
        return new StringValue(text);
    }

    public static StringValue ofStringTyped(String ident)
    {
        return new StringValue(ident, (short) 21);
    }

    @Override
    public String format()
    {
        return text;
    }

    @Override
    public String getLabel()
    {
        return text;
    }

    @Override
    protected boolean matches(Node2 node2)
    {
        StringValue si = TypeUtil.cast(node2, StringValue.class);
        if (ObjectUtils.referenceEquals(null, si))
        {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, si))
        {
            return true;
        }
        // The kind is part of equality, so "a" built with ofString and "a" built with
        // ofStringTyped do not match.
        return ShortHelper.areEqual(this.getKind(), si.getKind())
                && StringUtil.equals(this.text, si.text);
    }
}
