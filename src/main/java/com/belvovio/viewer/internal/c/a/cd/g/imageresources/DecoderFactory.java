package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

/**
 * Interface creating the decoder based on the resource block byte array.
 *
 */
public interface DecoderFactory {
    /**
     * Builds a resource block from the raw bytes of one block.
     */
    ResourceBlock2 createDecoder(byte[] rawData);
}
