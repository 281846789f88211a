package com.belvovio.viewer.internal.c.a.t.b.palettes;

import com.belvovio.viewer.internal.drawing10.IntRectangle;

/// Defines set of operations for pixel writing.</summary>
public abstract class PixelWriter {
    ///  Writes pixels to the raster image.
    /// <param name="rasterImage">The raster image.</param>
    public abstract void writePixels(RasterImage3 rasterImage, IntRectangle imageRectangle, int[] pixelsCopy);
}
