/*
 * Returns the input array itself, so callers share the same buffer.
 */
package com.belvovio.viewer.internal.jpeg7;

/**
 * Identity upscaler
 */
public class IdentityUpscaler implements Upscaler {

    @Override
    public byte[] upscale(byte[] samples, int width, int height) {
        return samples;
    }
}
