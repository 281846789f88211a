/*
 * Holds a text label and a mutable int count, and writes them to a TextBuilder as the label, a
 * decoded string, the count, then another decoded string.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.fv.a.decoding.TextBuilder;

final class LabeledCounter
{
    private int value;
    private String text;

    public LabeledCounter(String text)
    {
        setText(text);
    }

    public final int getValue()
    {
        return value;
    }

    public final void setValue(int value)
    {
        this.value = value;
    }

    public final String getText()
    {
        return text;
    }

    private void setText(String value)
    {
        text = value;
    }

    /**
     * Adds one through setValue; past Integer.MAX_VALUE the count wraps to Integer.MIN_VALUE.
     */
    public final void increment()
    {
        setValue(getValue() + 1);
    }

    public final void writeTo(TextBuilder sb)
    {
        sb.appendString(getText());
        sb.appendString(StringDecoder.decode(new byte[]{-88}));
        sb.appendInt(getValue());
        sb.appendString(StringDecoder.decode(new byte[]{-82}));
    }
}
