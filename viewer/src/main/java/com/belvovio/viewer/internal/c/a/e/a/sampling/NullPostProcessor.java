package com.belvovio.viewer.internal.c.a.e.a.sampling;

/// <summary>
/// Post processor that does nothing.
/// </summary>
public class NullPostProcessor implements PostProcessor {
    /// <summary>
    /// Applies the extra process step to the data.
    /// </summary>
    /// <param name="data">The data.</param>
    @Override
    public void apply(byte[][][] data) {
    }
}
