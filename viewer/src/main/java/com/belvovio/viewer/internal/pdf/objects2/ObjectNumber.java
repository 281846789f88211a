/*
 * Holds an immutable int value, which the no-argument constructor sets to 0.
 */
package com.belvovio.viewer.internal.pdf.objects2;

public class ObjectNumber
{
    private final int value;

    public ObjectNumber()
    {
        this(0);
    }

    public ObjectNumber(int value)
    {
        super();
        this.value = value;
    }

    public int getValue()
    {
        return this.value;
    }
}
