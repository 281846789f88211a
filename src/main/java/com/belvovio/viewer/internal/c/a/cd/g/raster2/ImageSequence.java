/*
 * Delegate type that takes a page index and the RasterImage2 to set at that index.
 */
package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.runtime.Delegate;

public abstract class ImageSequence extends Delegate {
    public abstract void setImageAt(int pageIndex, RasterImage2 returnBuilder);
}
