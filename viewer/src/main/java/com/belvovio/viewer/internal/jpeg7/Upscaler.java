package com.belvovio.viewer.internal.jpeg7;

/**
 * Upscaler interface
 */
public interface Upscaler {

    /**
     * Upscales components
     *
     * @param samples Component data to upscale
     * @param width   Width of component
     * @param height  Height of component
     *
     * @return Upscaled data
     */
    byte[] upscale(byte[] samples, int width, int height);
}
