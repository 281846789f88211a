/*
 * Renders a CSS counters() function: name and separator are required and written through getLabel,
 * and style is optional.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class CountersFunction extends AbstractValue
{
    private SizedValue name;
    private SizedValue style;
    private SizedValue separator;

    public CountersFunction(SizedValue name, SizedValue style, SizedValue separator)
    {
        super((short)23);
        this.name = name;
        this.style = style;
        this.separator = separator;
    }

    @Override
    public String format()
    {
        MutableString sb = new MutableString();
        sb.appendString("counters(");
        sb.appendString(this.name.getLabel());
        sb.appendString(", ");
        // The separator is written before the style, unlike the constructor order; StringValue
        // labels "sec", "." and "decimal" give "counters(sec, ., decimal)".
        sb.appendString(this.separator.getLabel());
        if (this.style != null)
        {
            sb.appendString(", ");
            sb.appendString(this.style.getLabel());
        }
        sb.appendString(")");
        return sb.toString();
    }
}
