package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

/**
 * Adjusts, in place, the samples at and next to (x, y) within one component's sample array.
 */
public interface ComponentFilter {

    /// <summary>
    /// Processes sample values
    /// </summary>
    /// <param name="sampleValues">Sample values</param>
    /// <param name="x">Left coordinate of nearest sample</param>
    /// <param name="y">Top coordinate of nearest sample</param>
    void process(short[] sampleValues, int x, int y);
}
