/*
 * A plain mutable rectangle of int x, y, width and height, with a getter and setter for each.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imagecodec;

public class Rectangle2 {
    private int x;
    private int y;
    private int width;
    private int height;

    /**
     * Creates the empty rectangle at the origin that ImageOptions(boolean) passes as its bounds.
     */
    public Rectangle2()
    {
        this(0, 0, 0, 0);
    }

    /**
     * Values are stored as given, with no range checks, and nothing is derived from them.
     */
    public Rectangle2(int x, int y, int width, int height)
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }


    public int getX()
    {
        return this.x;
    }

    public void setX(int x)
    {
        this.x = x;
    }



    public int getY()
    {
        return this.y;
    }

    public void setY(int y)
    {
        this.y = y;
    }



    public int getWidth()
    {
        return this.width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public int getHeight()
    {
        return this.height;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }


}
