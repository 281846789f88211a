/*
 * Returns a resampled block, which may be a new array or the input itself.
 */
package com.belvovio.viewer.internal.jpeg3;

public interface ComponentResampler {
    short[][] resample(short[][] data);
}
