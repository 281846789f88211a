/*
 * A kind-29 value holding one or two SizedValue parts in public fields. format prints the first
 * part and, when the second is set, a single space and the second.
 */
package com.belvovio.viewer.internal.css.value2;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.SizedValue;
import com.belvovio.viewer.internal.encoding6.MutableString;

public class PairValue extends AbstractValue
{
    public SizedValue first;
    public SizedValue second;

    public PairValue(SizedValue first, SizedValue second)
    {
        super((short)29);
        this.first = first;
        this.second = second;
    }

    public static PairValue of(SizedValue first, SizedValue second)
    {
        return new PairValue(first, second);
    }

    @Override
    public String format()
    {
        MutableString sb = new MutableString();
        sb.appendString(this.first.format());
        // second is optional and first is not: "10px" alone prints "10px", and with "20px" it
        // prints "10px 20px".
        if (second != null)
        {
            sb.appendString(StringUtil.concat(" ", this.second.format()));
        }
        return sb.toString();
    }
}
