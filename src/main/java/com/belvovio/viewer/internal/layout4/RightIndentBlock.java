package com.belvovio.viewer.internal.layout4;

/**
 * Width defaults to 200 and cannot change after construction, because its setter is private.
 */
public class RightIndentBlock extends ArrayBase
{
    private float width;

    /**Initializes a new instance of the {@link RightIndentBlock} class.*/
    public RightIndentBlock()
    {
        this(200);
    }

    /**
     Initializes a new instance of the {@link RightIndentBlock} class.
     @param width The width component of size.
     */
    public RightIndentBlock(float width)
    {
        setWidth(width);
    }

    /**Gets the width component of size.*/
    public float getWidth()
    {
        return this.width;
    }

    private void setWidth(float value)
    {
        this.width = value;
    }
}
