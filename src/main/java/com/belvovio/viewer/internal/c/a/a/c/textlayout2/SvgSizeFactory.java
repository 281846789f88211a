package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.drawing.RasterImage2;

/**
 * Factory for {@link RasterImage2} instances.
 */
public class SvgSizeFactory {
    /**
     * Create size.
     *
     * @param width  Width.
     * @param height Height.
     * @return Instance of the RasterImage2 class.
     */
    public static RasterImage2 createSize(int width, int height)
    {
        // Width and height are passed on without any checks.
        return new RasterImage2(width, height);
    }
}
