/*
 * Returns the very source array, with no copy and no change.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

public class PassthroughUpsampler implements Upsampler {

    @Override
    public final byte[] upsample(byte[] source, int width, int height) {
        return source;
    }
}
