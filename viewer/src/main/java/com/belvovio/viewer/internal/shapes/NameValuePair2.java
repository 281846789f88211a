/*
 * Pairs a name fixed at construction with a value that setValue can replace, as NameValueList does
 * when a name repeats.
 */
package com.belvovio.viewer.internal.shapes;

public class NameValuePair2
{
    private String name;

    private String value;

    NameValuePair2(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return this.name;
    }

    public String getValue()
    {
        return this.value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
