/*
 * Holds a slice of an input string given by a start offset and a length, and builds the slice text
 * only when getValue is called; a null input gives the empty string.
 */
package com.belvovio.viewer.internal.regex2;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;

public class Capture
{
    private int start;
    private int length;
    private String value;

    public int getStart()
    {
        return start;
    }

    public int getLength()
    {
        return length;
    }

    public String getValue()
    {
        return this.value == null ? StringHelper.empty : StringHelper.substring(this.value, this.start, this.length);
    }

    public String toString()
    {
        return getValue();
    }

    Capture(String input)
    {
        // Records an empty slice at offset 0 over the whole input.
        this(input, 0, 0);
    }

    Capture(String input, int i, int l)
    {
        // Start and length are stored as given, without checking them against the input.
        this.value = input;
        this.start = i;
        this.length = l;
    }

}
