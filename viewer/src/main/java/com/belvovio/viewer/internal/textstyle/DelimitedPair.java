/*
 * Holds two strings and the character that separated them. RtfParser sets all three when a control
 * word splits into exactly two parts, and toPlainText prints first and second joined by '/' rather
 * than by the stored separator.
 */
package com.belvovio.viewer.internal.textstyle;

public class DelimitedPair
{
    private String first;
    public final String getFirst()
    {
        return first;
    }
    public final void setFirst(String value)
    {
        first = value;
    }
    private String second;
    public final String getSecond()
    {
        return second;
    }
    public final void setSecond(String value)
    {
        second = value;
    }
    private char separator;
    public final char getSeparator()
    {
        return separator;
    }
    public final void setSeparator(char value)
    {
        separator = value;
    }
}
