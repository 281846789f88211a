/*
 * A composite context whose compose writes nothing, so dstOut is left exactly as the caller
 * supplied it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.composite;

import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;

public final class NullCompositeContext extends BaseCompositeContext
{
    public NullCompositeContext(ColorModel src, ColorModel dst, RenderingHints hints)
    {
        super(src, dst, hints);
    }

    public void compose(Raster src, Raster dstIn, WritableRaster dstOut)
    {
        // do nothing
    }
}
