/*
 * Returns the input block itself, not a copy.
 */
package com.belvovio.viewer.internal.jpeg3;

class IdentityResampler implements ComponentResampler {
    @Override
    public short[][] resample(short[][] block) {
        return block;
    }
}
