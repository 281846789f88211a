package com.belvovio.viewer.internal.c.a.cd.g.y;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/// <summary>
/// Represents the results from a single subexpression capture. 
/// </summary>
public class Capture
{
    /** The index of the captured substring in the original string.*/
    private int index;
    /**The length of the captured substring.*/
    private int length;
    /**The original string.*/
    private String Value;

    /**
     *Gets the position in the original string where the first character of the captured substring was found. 
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Gets the length of the captured substring.
     */
    public int getLength()
    {
        return length;
    }

    /**
     * Gets the captured substring from the input string. 
     * Returns an empty string if there is no original string.
     */
    public String getValue()
    {
        // Value holds the whole original string; index and length select the captured part of it.
        // A null original gives an empty string instead of failing.
        return Value == null ? Strings.EMPTY : Strings.substring(Value,index, length);
    }

    /**
     * Returns the captured substring from the input string.
     */
    public String toString()
    {
        return getValue();
    }
	
    Capture(String re)
    {
        // Starts at index 0 with length 0, so the capture covers none of re.
        this(re, 0, 0);
    }

    Capture(String aValue, int aIndex, int aLength)
    {
        this.Value = aValue;
        this.index = aIndex;
        this.length = aLength;
    }
}
