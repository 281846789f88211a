package com.belvovio.viewer.internal.c.a.e.a.sampling;

class PassThroughSampler implements Resampler {
    /// <summary>
    /// Resamples the specified image.
    /// </summary>
    /// <param name="samples">The samples.</param>
    /// <returns>The resampled image.</returns>

    @Override
    public short[][] resample(short[][] samples) {
        // Returns the same array, not a copy, so changes made by the caller affect the input.
        return samples;
    }
}
