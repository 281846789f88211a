package com.belvovio.viewer.internal.c.a.ps.internal.codepages;

import com.belvovio.viewer.internal.encoding5.Decoder;
import com.belvovio.viewer.internal.core.engine.ps.internal.text.Encoder;

/**
 * ISCII encoding for code page 57007.
 */
public class Iscii57007Encoding extends IsciiEncodingBase {
    /**
     * Initializes a new ISCII encoding for code page 57007.
     */
    public Iscii57007Encoding() {
        super(57007);
    }

    /**
     * Gets a Decoder that decodes bytes with this encoding.
     *
     * @return The Decoder.
     */
    @Override
    public Decoder getDecoder() {
        // Each call builds a new decoder with the byte 71. getEncoder passes the same value, so
        // change both together or the two directions disagree.
        return new IsciiDecoder((byte) 71);
    }

    /**
     * Gets an Encoder that encodes text with this encoding.
     *
     * @return The Encoder.
     */
    @Override
    public Encoder getEncoder() {
        return new IsciiEncoder((byte) 71);
    }
}
