/*
 * Renders a CSS counter() function from an identifier value and an optional style value, both
 * written through getLabel rather than format.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class CounterFunction extends AbstractValue
{
    private SizedValue identifier;
    private SizedValue style;

    public CounterFunction(SizedValue identifier, SizedValue style)
    {
        super((short)23);
        this.identifier = identifier;
        this.style = style;
    }

    @Override
    public String format()
    {
        MutableString sb = new MutableString();
        sb.appendString("counter(");
        // getLabel throws in AbstractValue, so the identifier must be a type that overrides it,
        // such as StringValue or UrlValue.
        sb.appendString(this.identifier.getLabel());
        // A null style drops the second argument, so the identifier "item" alone gives
        // "counter(item)".
        if (this.style != null)
        {
            sb.appendString(", ");
            sb.appendString(this.style.getLabel());
        }
        sb.appendString(")");
        return sb.toString();
    }
}
