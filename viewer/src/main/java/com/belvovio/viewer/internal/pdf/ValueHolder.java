/*
 * Holds a single string value exposed through a read-only getter.
 */
package com.belvovio.viewer.internal.pdf;

public class ValueHolder
{
    public String getValue()
    {
        return value;
    }
    private String value;
}//end class
