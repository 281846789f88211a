package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

/**
 * Implementations write into the 2x2 block starting at x, y, in place.
 */
public interface SampleFilter
{

    /// <summary>
    /// Filters sample in packed image.
    /// </summary>
    /// <param name="samples">The samples of packed image.</param>
    /// <param name="x">The x coordinate of the sample.</param>
    /// <param name="y">The y coordinate of the sample.</param>
    void filterSample(short[] samples, int x, int y);

}
