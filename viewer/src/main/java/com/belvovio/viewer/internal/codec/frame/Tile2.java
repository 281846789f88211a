/*
 * Holds one int value, zero until set, with a plain getter and setter.
 */
package com.belvovio.viewer.internal.codec.frame;

public class Tile2
{
    private int value;
    
    public int getValue()
    {
        return this.value;
    }
    
    public void setValue(int value)
    {
        this.value = value;
    }
}
