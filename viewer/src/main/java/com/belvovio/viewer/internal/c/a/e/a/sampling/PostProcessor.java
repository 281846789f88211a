package com.belvovio.viewer.internal.c.a.e.a.sampling;

/// <summary>
/// Interface used to apply an extra process step to the image.
/// </summary>
public interface PostProcessor {
    /// <summary>
    /// Applies the extra process step to the data.
    /// </summary>
    /// <param name="data">The data.</param>
    void apply(byte[][][] data);
}
