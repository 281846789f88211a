package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.encoding5.Decoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;

/**
 * ISCII encoding for code page 57010.
 */
public class Iscii57010Encoding extends IsciiEncodingBase {
    /**
     * Initializes a new ISCII encoding for code page 57010.
     */
    public Iscii57010Encoding() {
        super(57010);
    }

    /**
     * Gets a Decoder that decodes bytes with this encoding.
     *
     * @return The Decoder.
     */
    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder with the byte 74. getEncoder passes the same value, so
        // change both together or the two directions disagree.
        return new IsciiDecoder((byte) 74);
    }

    /**
     * Gets an Encoder that encodes text with this encoding.
     *
     * @return The Encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new IsciiEncoder((byte) 74);
    }
}
