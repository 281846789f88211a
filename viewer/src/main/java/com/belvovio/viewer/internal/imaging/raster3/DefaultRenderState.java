package com.belvovio.viewer.internal.imaging.raster3;

/**
 * Defines default rendering state
 */
public class DefaultRenderState
{
    /** Gets the width. */
    private static int width;
    /** Gets a value indicating whether has alpha channel. */
    private static boolean hasAlpha = false;

    /**
     * Gets the width.
     * @return The width.
     */
    public static int getWidth()
    {
        // Static state shared by all callers. width starts at the int default 0 and hasAlpha at
        // false.
        return width;
    }

    /**
     * Gets a value indicating whether has alpha channel.
     * @return {@code true} if has alpha channel; otherwise, {@code false} .
     */
    public static boolean hasAlpha()
    {
        return hasAlpha;
    }
}
