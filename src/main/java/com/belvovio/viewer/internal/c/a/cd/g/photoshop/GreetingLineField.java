/*
 * A property record reporting its own type code; both constructors leave all work to the base
 * class.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

public class GreetingLineField extends PropertyRecord
{
    public GreetingLineField(byte[] data)
    {
        super(data);
    }

    public GreetingLineField()
    {
        super();
    }

    @Override
    public int getType()
    {
        return 0x76736D73; //'vsms'
    }
}
