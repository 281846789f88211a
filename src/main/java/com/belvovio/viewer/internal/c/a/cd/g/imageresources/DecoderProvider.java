package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

/**
 * Interface providing access to the color info decoder.
 */
interface DecoderProvider {
    /**
     * Returns the color info decoder of the implementing factory.
     */
    ColorInfo getDecoder();
}
