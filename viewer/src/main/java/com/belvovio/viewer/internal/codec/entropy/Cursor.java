/*
 * Wraps one mutable long position, starting at 0, that holders can read and replace.
 */
package com.belvovio.viewer.internal.codec.entropy;

public class Cursor
{
    private long position;
    
    public long getPosition()
    {
        return this.position;
    }
    
    public void setPosition(long position)
    {
        this.position = position;
    }
}
