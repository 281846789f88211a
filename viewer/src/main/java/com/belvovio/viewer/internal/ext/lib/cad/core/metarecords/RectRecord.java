package com.belvovio.viewer.internal.ext.lib.cad.core.metarecords;

/**
 * Represents a rectangle record.
 */
public final class  RectRecord
        extends MetaRecord
{
    /**
     * Defines the x-coordinate of the rectangle's left edge. (read/write)
     */
    private  int left;

    /**
     * Defines the y-coordinate of the rectangle's upper edge. (read/write)
     */
    private  int top;

    /**
     * Defines the x-coordinate of the rectangle's right edge. (read/write)
     */
    private int right;

    /**
     * Defines the y-coordinate of the rectangle's lower edge. (read/write)
     */
    private int bottom;


    /**
     * Left and top have setters only. No ordering between left/right or top/bottom is enforced.
     */
    public void setLeft(int value)
    {
        this.left = value;
    }

    public void setTop(int value)
    {
        this.top = value;
    }


    /**
     * Defines the x-coordinate of the rectangle's right edge. (read/write)
     */
    public int getRight()
    {
        return this.right;
    }

    public void setRight(int value)
    {
        this.right = value;
    }


    /**
     * Defines the y-coordinate of the rectangle's lower edge. (read/write)
     */
    public int getBottom()
    {
        return this.bottom;
    }

    public void setBottom(int value)
    {
        this.bottom = value;
    }


}
