package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

/**
 * May return the source array itself, so callers must not assume a new array.
 */
public interface Upsampler {

    /// <summary>
    /// Increases sampling factor of the source block
    /// </summary>
    /// <param name="source">Source block</param>
    /// <param name="width">The block's width</param>
    /// <param name="height">The block's height</param>
    /// <returns>The upsampled block</returns>
    byte[] upsample(byte[] source, int width, int height);
}
