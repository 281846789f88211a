/*
 * Resamples a byte buffer given line samples and line count.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

public interface ByteResampler {

	byte[] resample(byte[] sampleData, int lineSamples, int stride);

}
