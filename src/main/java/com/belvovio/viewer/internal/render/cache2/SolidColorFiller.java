/*
 * Writes one fixed color over every pixel of each flushed rectangle, through a RegionWriter.
 */
package com.belvovio.viewer.internal.render.cache2;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Flusher;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RegionWriter;

/**
 * Fills region with solid color
 */
public class SolidColorFiller implements Flusher {
    private final RegionWriter _source;
    private final int _fillColor;

    public SolidColorFiller(RegionWriter source, int fillColor) {
        _source = source;
        _fillColor = fillColor;
    }

    @Override
    public void flush(Rectangle2 rectangle) {
        // One entry per pixel: a 4 by 3 rectangle gives 12, and an empty rectangle gives an empty
        // array.
        int count = rectangle.getHeight() * rectangle.getWidth();
        int[] x = new int[count];
        for (int i = 0; i < count; i++)
            x[i] = _fillColor;

        _source.writeRegion(rectangle, x);
    }
}
