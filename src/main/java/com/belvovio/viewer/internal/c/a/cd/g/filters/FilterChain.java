package com.belvovio.viewer.internal.c.a.cd.g.filters;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;

/**
 * Combines multiple {@link PixelSink} instances and passes each write to all of them in order.
 */
public class FilterChain implements PixelSink {
    // *** Fields ***
    private final PixelSink[] filters;


    // *** Public Constructors ***

    /**
     * Initializes a new instance of the {@link FilterChain} class.
     * <param name="filters">Filters sequence.</param>
     */
    public FilterChain(PixelSink[] filters) {
        // The array is kept as given, so later changes to it change the chain.
        this.filters = filters;
    }

    // *** Public Methods ***

    /**
     * Writes the specified rectangle to every filter in the chain.
     */
    @Override
    public final void writePixels(Rectangle2 bounds, int[] data, Point2 palette, Point2 offset) {
        // Every sink receives the same data array in order. Changes a sink makes to it are seen by
        // later sinks, and an exception stops the rest.
        for (PixelSink codec : filters) {
            codec.writePixels(bounds, data, palette, offset);
        }
    }
}
