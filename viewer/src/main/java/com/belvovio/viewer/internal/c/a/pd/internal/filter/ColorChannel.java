/*
 * Names the four channels of an interleaved pixel and their offsets within it: blue at 0, green at
 * 1, red at 2 and alpha at 3. Convolution indexes pixels with the int constants. The shared
 * instances pair each offset with the display name that toString returns.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filter;

public final class ColorChannel
{
    public static final int RED_INDEX = 2;
    public static final int GREEN_INDEX = 1;
    public static final int BLUE_INDEX = 0;
    public static final int ALPHA_INDEX = 3;

    private String name;
    private int index;

    public ColorChannel(int index, String name)
    {
        this.name = name;
        this.index = index;
    }

    @Override
    public String toString()
    {
        return name;
    }

    public int getIndex()
    {
        return index;
    }

    public static final String RED_NAME = "Red";
    public static final String GREEN_NAME = "Green";
    public static final String BLUE_NAME = "Blue";
    public static final String ALPHA_NAME = "Alpha";

    /**
     * The name strings are compile-time constants, so these instances get their names regardless
     * of declaration order.
     */
    public static final ColorChannel RED = new ColorChannel(RED_INDEX, RED_NAME);
    public static final ColorChannel GREEN = new ColorChannel(GREEN_INDEX, GREEN_NAME);
    public static final ColorChannel BLUE = new ColorChannel(BLUE_INDEX, BLUE_NAME);
    public static final ColorChannel ALPHA = new ColorChannel(ALPHA_INDEX, ALPHA_NAME);
}
