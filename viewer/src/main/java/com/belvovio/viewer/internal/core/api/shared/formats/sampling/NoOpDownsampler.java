/*
 * Implements Downsampler with an empty body, leaving the samples unchanged.
 */
package com.belvovio.viewer.internal.core.api.shared.formats.sampling;

class NoOpDownsampler implements Downsampler {
  @Override
  public final void downsample(short[] samples, int count) {
  }
}
