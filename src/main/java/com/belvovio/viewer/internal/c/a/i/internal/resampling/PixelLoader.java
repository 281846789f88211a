/*
 * Loads 64-bit ARGB pixels from a PixelSource for each region passed to apply, using the transform
 * stored at construction for every load.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.core.api.imaging.PixelSource;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.Transform2;

public class PixelLoader implements PixelOperation {
    private final PixelSource source;
    private final Transform2 region;

    public PixelLoader(PixelSource source, Transform2 noTransform) {
        this.source = source;
        region = noTransform;
    }

    @Override
    public final void apply(Rectangle2 region) {
        // The parameter shadows the field. this.region is the stored transform, while region is
        // the requested rectangle.
        source.loadPartialArgb64Pixels(region.copy(), this.region);
    }
}
