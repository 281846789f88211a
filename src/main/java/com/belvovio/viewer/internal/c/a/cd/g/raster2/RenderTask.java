package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

/**
 * Base type for tasks drawing to a color value.
 */
@MarkerAttribute
public abstract class RenderTask {
    /**
     * Draws to the specified value.
     */
    public abstract void drawTo(ColorValue value);
}
