package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

/**
 * The implementations shown change, in place, the 2x2 cell whose top-left sample is (x, y).
 */
public interface BlockFilter {

    /// <summary>
    /// Processes sample values
    /// </summary>
    /// <param name="sampleValues">Sample values</param>
    /// <param name="x">Left block coordinate</param>
    /// <param name="y">Top block coordinate</param>
    void process(short[] sampleValues, int x, int y);
}
