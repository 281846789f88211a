/*
 * Resampler that returns its input array itself, unchanged and uncopied.
 */
package com.belvovio.viewer.internal.c.a.t.b.tilelayout;

public class IdentityResampler implements ByteResampler {
    @Override
    public final byte[] resample(byte[] identity, int lineSamples, int stride) {
        return identity;
    }
}
