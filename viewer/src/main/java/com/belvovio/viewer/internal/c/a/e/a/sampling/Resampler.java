package com.belvovio.viewer.internal.c.a.e.a.sampling;

/// <summary>
/// Resampling algorithms.
/// </summary>
public interface Resampler {
    /// <summary>
    /// Resamples the specified image.
    /// </summary>
    /// <param name="source">The source.</param>
    /// <returns>The resampled image.</returns>
    short[][] resample(short[][] source);
}
