/*
 * Abstract GifBlock2 base storing one boolean flag set through setFlag.
 */
package com.belvovio.viewer.internal.c.a.cd.g.gif2;

public abstract class GifBlockBase implements GifBlock2
{
    private boolean _flag;

    public void setFlag(final boolean value)
    {
        this._flag = value;
    }
}
