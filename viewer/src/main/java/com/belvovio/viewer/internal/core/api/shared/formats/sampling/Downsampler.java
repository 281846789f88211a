/*
 * Declares one operation taking a short sample array and a count.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sampling;

public interface Downsampler {
  void downsample(short[] samples, int count);
}
