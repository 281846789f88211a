/*
 * A boolean resource, false by default, that differs from its base only in the type code it
 * reports.
 */
package com.belvovio.viewer.internal.c.a.cd.g.photoshop;

public class BooleanFlagResource extends BooleanResource
{
    public BooleanFlagResource(boolean flag)
    {
        super(flag);
    }

    public BooleanFlagResource()
    {
        this(false);
    }

    public BooleanFlagResource(byte[] data)
    {
        super(data);
    }

    @Override
    public int getType()
    {
        return 0x636C626C; //'clbl'
    }
}
